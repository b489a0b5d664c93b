/*
 * Opens an image as a stream from a file or an asset and decodes it with BitmapFactory, optionally
 * after a header-only pass that picks a power-of-two sample size. It also writes bitmaps out as
 * PNG. Both decode methods and decodeBounds go through decodeStream, which opens the stream by
 * open's lookup rules and always closes it. saveBitmap opens and closes its own output.
 */
package com.ucweb.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.ucweb.base.AppContext;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap decoding and saving. Paths are files when absolute; relative paths are looked up in the
 * app's assets first and then under its files directory.
 */
public final class BitmapDecoder
{
	/**
	 * decode type: the path names a file (absolute, or relative to the files directory).
	 */
	private static final int TYPE_FILE = 1;

	private BitmapDecoder()
	{
	}

	/**
	 * Decodes encoded image bytes; null for null or undecodable data.
	 */
	public static Bitmap decode(byte[] data)
	{
		return data != null ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
	}

	/**
	 * Reads only the image header: size and outMimeType (null when missing or not an image).
	 */
	public static BitmapFactory.Options decodeBounds(String path)
	{
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Type 0 is not TYPE_FILE, so a relative path is tried in the assets first. With
		// inJustDecodeBounds set, no bitmap is made and only the out fields are filled.
		decodeStream(0, path, null, options);
		return options;
	}

	/**
	 * Decodes the image at path in the given config, filling padding with a nine-patch's padding.
	 * A positive width or height subsamples the image by powers of two while it stays at least that
	 * large; -1 or 0 keeps full size. type 1 reads only files, any other type also looks in
	 * the assets. Returns null when the image is missing or undecodable.
	 */
	public static Bitmap decode(int type, String path, int width, int height, Rect padding, Bitmap.Config config)
	{
		final BitmapFactory.Options options = new BitmapFactory.Options();
		if (width > 0 || height > 0)
		{
			options.inJustDecodeBounds = true;
			decodeStream(type, path, null, options);
			int sample = 1;
			// Doubles sample while the halved image still meets both bounds. For a 1000x800 image
			// and 200x200 bounds the steps give 2 (500x400) and then 4 (250x200); 8 would give 125
			// wide, so sample ends at 4. A bound of -1 or 0 becomes 1 and never limits. A missing
			// image leaves both sizes at 0, so sample stays 1.
			while (options.outWidth / (sample * 2) >= Math.max(width, 1)
					&& options.outHeight / (sample * 2) >= Math.max(height, 1))
			{
				sample *= 2;
			}
			// The second pass must decode pixels, so the bounds flag is cleared before the same
			// options are used again.
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
		}
		options.inPreferredConfig = config;
		return decodeStream(type, path, padding, options);
	}

	/**
	 * Writes the bitmap as PNG; false when the file cannot be written.
	 */
	public static boolean saveBitmap(Bitmap bitmap, File file)
	{
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality of 100 is ignored; the finally block closes the
			// stream even after this return.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		catch (IOException e)
		{
			return false;
		}
		finally
		{
			close(out);
		}
	}

	private static Bitmap decodeStream(int type, String path, Rect padding, BitmapFactory.Options options)
	{
		final InputStream in = open(type, path);
		if (in == null)
		{
			return null;
		}
		try
		{
			return BitmapFactory.decodeStream(in, padding, options);
		}
		finally
		{
			close(in);
		}
	}

	private static InputStream open(int type, String path)
	{
		if (path == null)
		{
			return null;
		}
		final File file = new File(path);
		// An absolute path, or type 1, skips the assets. A relative path that is not an asset
		// falls through to the files directory.
		if (!file.isAbsolute() && type != TYPE_FILE)
		{
			try
			{
				return AppContext.getAssets().open(path);
			}
			catch (IOException e)
			{
				// not an asset: try the files directory
			}
		}
		try
		{
			return new FileInputStream(file.isAbsolute() ? file : new File(AppContext.getAppContext().getFilesDir(), path));
		}
		catch (IOException e)
		{
			return null;
		}
	}

	private static void close(Closeable stream)
	{
		if (stream != null)
		{
			try
			{
				stream.close();
			}
			catch (IOException ignored)
			{
			}
		}
	}
}

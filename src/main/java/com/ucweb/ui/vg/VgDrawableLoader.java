/*
 * loadDrawable opens the path through open, which tries the assets first and the file system
 * second, decodes the stream once and wraps any bitmap in a TintedDrawable of the app's resources.
 * Every failure ends in null.
 */
package com.ucweb.ui.vg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ucweb.base.AppContext;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the theme's vector files (theme source 5) as TintedDrawables.
 * <p>
 * File format: a vector file is any image BitmapFactory decodes, a PNG in practice, stored without
 * an extension under the name ResourceResolver builds: the theme base path, a slash and the id in
 * lower-case hex, e.g. theme/default/5056fcbf. It is read from the assets, or from the file system
 * when no such asset exists. The picture is drawn in its own colours until tinted; a plain white
 * shape on transparency takes any tint.
 */
public final class VgDrawableLoader
{
	private VgDrawableLoader()
	{
	}

	/**
	 * @return the drawable, or null when the file is missing or is not an image, so that the
	 *         resolver falls back to the parent theme.
	 */
	public static TintedDrawable loadDrawable(String path)
	{
		Bitmap bitmap = null;
		InputStream in = null;
		try
		{
			in = open(path);
			// An undecodable stream makes decodeStream return null, which also ends in a null
			// drawable.
			bitmap = BitmapFactory.decodeStream(in);
		}
		catch (IOException e)
		{
			// missing file: no drawable
		}
		finally
		{
			// The stream is closed whatever happened; a failing close is ignored, as decoding is
			// already over.
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException ignore)
				{
				}
			}
		}

		return bitmap == null ? null : new TintedDrawable(AppContext.getResources(), bitmap);
	}

	private static InputStream open(String path) throws IOException
	{
		try
		{
			return AppContext.getAssets().open(path);
		}
		catch (IOException e)
		{
			// A missing file throws here as well, and loadDrawable catches it.
			return new FileInputStream(path);
		}
	}
}

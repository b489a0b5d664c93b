/*
 * Streams asset contents into files in 8 KB chunks. It copies one asset at a time, or a whole
 * asset directory by calling copyAsset for each file with overwrite set.
 */
package com.ucweb.base.util;

import com.ucweb.base.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies files out of the app's assets.
 */
public final class FileCopier
{
	private FileCopier()
	{
	}

	/**
	 * Copies asset name to the file dest. An existing dest is kept unless overwrite is set.
	 *
	 * @return whether dest holds the asset afterwards
	 */
	public static boolean copyAsset(String name, String dest, boolean overwrite)
	{
		File file = new File(dest);
		// An existing file counts as a copy without being opened or compared.
		if (file.exists() && !overwrite)
			return true;
		InputStream input = null;
		OutputStream output = null;
		try
		{
			input = AppContext.getAssets().open(name);
			// The parent directory of dest must already exist, since nothing here creates it.
			output = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int n; (n = input.read(buffer)) > 0; )
			{
				output.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e)
		{
			return false;
		} finally
		{
			FileChecks.close(input);
			FileChecks.close(output);
		}
	}

	/**
	 * Copies every file of asset directory dir into the directory dest, replacing files there.
	 *
	 * @return whether all files were copied
	 */
	public static boolean copyAssetDir(String dir, String dest)
	{
		String[] names;
		try
		{
			names = AppContext.getAssets().list(dir);
		} catch (IOException e)
		{
			return false;
		}
		boolean copied = true;
		for (String name : names)
		{
			// &= keeps going after a failure: with three files and the second failing, all three
			// are tried and the result is false.
			copied &= copyAsset(dir + "/" + name, new File(dest, name).getPath(), true);
		}
		return copied;
	}
}

package org.chromium.base.library_loader;

import android.content.Context;

/**
 * Stand-in for the Chromium library loader (not usable from Maven Central). The first call names
 * the process's native libraries, the second loads them with System.loadLibrary and reports any
 * that cannot be loaded (this build ships none) as a ProcessInitException.
 */
public final class LibraryLoader
{
	private static String[] libraries = new String[0];
	private static boolean loaded;

	private LibraryLoader()
	{
	}

	/**
	 * Names the libraries to load; version is the app version they belong to.
	 */
	public static synchronized void a(String[] names, String version)
	{
		libraries = names.clone();
	}

	/**
	 * Loads the named libraries once per process.
	 */
	public static synchronized void a(Context context) throws ProcessInitException
	{
		if (loaded)
		{
			return;
		}
		for (String name : libraries)
		{
			try
			{
				System.loadLibrary(name);
			}
			catch (UnsatisfiedLinkError e)
			{
				throw new ProcessInitException("cannot load native library " + name, e);
			}
		}
		loaded = true;
	}
}

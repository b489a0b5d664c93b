/*
 * Reads volume sizes with StatFs for the data directory, the primary external storage and any
 * given path, and asks PackageManager through reflection to trim storage. The free figures use
 * available blocks, the ones an app may write to, not every free block. refresh blocks its thread
 * for up to 30 seconds while it waits.
 */
package com.ucweb.master.utils;

import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import com.ucweb.base.AppContext;
import com.ucweb.base.util.VersionCheck;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The device's storage.
 */
public final class StorageInfo
{
	private StorageInfo()
	{
	}

	/**
	 * Asks the system to free all the storage it can, which drops the cache of every app, and
	 * waits for it. Without the permission to clear caches the system refuses and nothing changes.
	 */
	public static void refresh()
	{
		// The observer counts the latch down when the system reports completion, which releases
		// the await below.
		final CountDownLatch done = new CountDownLatch(1);
		final IPackageDataObserver observer = new IPackageDataObserver.Stub()
		{
			@Override
			public void onRemoveCompleted(String packageName, boolean succeeded)
			{
				done.countDown();
			}
		};
		final PackageManager packageManager = AppContext.getPackageManager();
		try
		{
			// Marshmallow added the volume to free on; null is the internal one.
			if (VersionCheck.isAtLeast(23))
			{
				// Called through reflection because freeStorageAndNotify is hidden from the public
				// SDK, and Long.MAX_VALUE asks to free as much as can be freed.
				PackageManager.class.getMethod("freeStorageAndNotify", String.class, long.class, IPackageDataObserver.class)
						.invoke(packageManager, null, Long.MAX_VALUE, observer);
			}
			else
			{
				PackageManager.class.getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class)
						.invoke(packageManager, Long.MAX_VALUE, observer);
			}
			// The wait ends after 30 seconds even if no callback comes, and its result is ignored.
			done.await(30, TimeUnit.SECONDS);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Size in bytes of the internal storage that holds the apps' data.
	 */
	public static long getInternalTotalSize()
	{
		final StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// Casting before multiplying keeps the product in long, since an int block count times the
		// block size can pass 2^31 on volumes over 2 GB.
		return (long) stat.getBlockCount() * stat.getBlockSize();
	}

	/**
	 * Bytes free on the internal storage that holds the apps' data.
	 */
	public static long getInternalFreeSize()
	{
		final StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}

	/**
	 * Size in bytes of the primary external storage, 0 when it is not mounted.
	 */
	public static long getExternalTotalSize()
	{
		// Checked first, so an unmounted volume answers 0 instead of running StatFs on a missing
		// path.
		return isExternalMounted() ? getTotalSize(Environment.getExternalStorageDirectory().getPath()) : 0L;
	}

	/**
	 * Bytes free on the primary external storage, 0 when it is not mounted.
	 */
	public static long getExternalFreeSize()
	{
		return isExternalMounted() ? getFreeSize(Environment.getExternalStorageDirectory().getPath()) : 0L;
	}

	/**
	 * Size in bytes of the volume that holds the path, 0 when it cannot be read.
	 */
	public static long getTotalSize(String path)
	{
		try
		{
			// StatFs throws IllegalArgumentException for a path it cannot read, and that maps to
			// 0.
			final StatFs stat = new StatFs(path);
			return (long) stat.getBlockCount() * stat.getBlockSize();
		}
		catch (IllegalArgumentException e)
		{
			return 0L;
		}
	}

	/**
	 * Bytes free on the volume that holds the path, 0 when it cannot be read.
	 */
	public static long getFreeSize(String path)
	{
		try
		{
			final StatFs stat = new StatFs(path);
			return (long) stat.getAvailableBlocks() * stat.getBlockSize();
		}
		catch (IllegalArgumentException e)
		{
			return 0L;
		}
	}

	/**
	 * The path of a second volume: the one the system names in SECONDARY_STORAGE, else the
	 * external storage directory when it is mounted, or null when there is none.
	 */
	public static String getSecondaryStoragePath()
	{
		final String paths = System.getenv("SECONDARY_STORAGE");
		if (paths == null || paths.length() == 0)
		{
			return isExternalMounted() ? Environment.getExternalStorageDirectory().getPath() : null;
		}
		// SECONDARY_STORAGE may list several colon-separated paths and only the first is used, so
		// "/storage/sdcard1:/storage/usbdisk" gives "/storage/sdcard1".
		return paths.split(":")[0];
	}

	/** Whether the primary external storage is mounted. */
	public static boolean isExternalAvailable()
	{
		return isExternalMounted();
	}

	private static boolean isExternalMounted()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}

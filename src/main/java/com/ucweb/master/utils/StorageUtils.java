/*
 * Accumulates freed byte counts under one key of the "default" preferences, and both record
 * methods add to that same total.
 */
package com.ucweb.master.utils;

import com.ucweb.base.util.Prefs;

/**
 * Running totals of what the app has freed, kept in the preferences.
 */
public final class StorageUtils
{
	private StorageUtils()
	{
	}

	/**
	 * Adds the memory a boost released to the total.
	 */
	public static void recordReleasedSize(long size)
	{
		// Reads the stored sum, adds size and writes it back, so 100 stored plus 50 gives 150.
		Prefs.putLong("default", "released_memory", Prefs.getLong("default", "released_memory") + size);
	}

	/** Same as {@link #recordReleasedSize(long)}, for what an uninstall freed. */
	public static void recordFreed(long size)
	{
		recordReleasedSize(size);
	}

	/**
	 * Bytes free on the internal storage that holds the apps' data.
	 */
	public static long getFreeSpace()
	{
		return StorageInfo.getInternalFreeSize();
	}
}

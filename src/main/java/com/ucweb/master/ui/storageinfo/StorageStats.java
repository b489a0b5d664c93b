/*
 * Plain byte counts for one storage, written directly to the fields within the package and read
 * through the getters. The other size and every ratio are computed on each call from the four
 * fields, so they always match the current values.
 */
package com.ucweb.master.ui.storageinfo;

/**
 * How one storage is used, in bytes: media, apps, free space and the rest ("other").
 */
final class StorageStats
{
	long totalSize;
	long mediaSize;
	long appsSize;
	long availableSize;

	long getTotalSize()
	{
		return totalSize;
	}

	long getMediaSize()
	{
		return mediaSize;
	}

	long getAppsSize()
	{
		return appsSize;
	}

	long getAvailableSize()
	{
		return availableSize;
	}

	/** What is neither media, apps nor free; never below 0. */
	long getOtherSize()
	{
		// Example: total 100, media 20, apps 30 and free 40 give 10; if the parts add up to more
		// than the total the result is 0, not negative.
		return Math.max(0L, totalSize - mediaSize - appsSize - availableSize);
	}

	float getMediaRatio()
	{
		return ratio(mediaSize);
	}

	float getAppsRatio()
	{
		return ratio(appsSize);
	}

	float getOtherRatio()
	{
		return ratio(getOtherSize());
	}

	float getAvailableRatio()
	{
		return ratio(availableSize);
	}

	private float ratio(long size)
	{
		// A total of 0, as before a scan, gives 0 instead of dividing by zero; e.g. media 25 of a
		// total of 100 gives 0.25.
		return totalSize > 0 ? (float) size / totalSize : 0f;
	}
}

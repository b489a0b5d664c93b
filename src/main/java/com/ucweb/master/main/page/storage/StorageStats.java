package com.ucweb.master.main.page.storage;

/**
 * Storage and memory figures, in bytes, that a StorageSizeTask fills in off the main thread.
 */
abstract class StorageStats
{
	long internalFree;
	long externalFree;
	long ramTotal;
	long ramFree;

	/**
	 * Called on the main thread once the task has filled in the figures.
	 */
	abstract void onStatsLoaded();
}

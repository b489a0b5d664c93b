/*
 * Takes the current device and card stats from a StorageDataSource and adds them field by field
 * into total. The two parts are the very objects the source held, not copies. Since the source
 * swaps in new objects after a scan rather than changing them, the snapshot keeps its figures;
 * e.g. a 32 GB device and a 16 GB card give a 48 GB total.
 */
package com.ucweb.master.ui.storageinfo;

/**
 * The figures of a StorageDataSource at one moment: the device storage, the SD card and both
 * together.
 */
final class StorageSnapshot
{
	final StorageStats internal;
	final StorageStats external;
	final StorageStats total = new StorageStats();

	StorageSnapshot(StorageDataSource source)
	{
		internal = source.internal;
		external = source.external;
		total.totalSize = internal.totalSize + external.totalSize;
		total.mediaSize = internal.mediaSize + external.mediaSize;
		total.appsSize = internal.appsSize + external.appsSize;
		total.availableSize = internal.availableSize + external.availableSize;
	}
}

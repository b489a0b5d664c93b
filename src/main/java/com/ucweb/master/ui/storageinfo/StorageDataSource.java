/*
 * Holds two StorageStats, one for the device storage and one for the SD card, both all zero until
 * a scan completes. startScan runs measureDevice and measureCard in a BackgroundTask. In
 * onPostExecute it replaces both fields with new objects before telling the listener, so anyone
 * holding the old objects sees them unchanged. The static measure methods can also be called on
 * their own; each builds a new StorageStats.
 */
package com.ucweb.master.ui.storageinfo;

import android.content.pm.ApplicationInfo;

import com.ucweb.base.AppContext;
import com.ucweb.base.task.BackgroundTask;
import com.ucweb.master.base.device.FileUtil;
import com.ucweb.master.utils.StorageInfo;

import java.io.File;

/**
 * Measures the device storage and the SD card off the main thread. The device storage counts the
 * installed apps' packages as apps and the media store's files as media; the SD card, when there
 * is one, only its size and free space. Until the scan ends every figure is 0.
 */
final class StorageDataSource
{
	interface IStorageListener
	{
		void onScanFinished();
	}

	/**
	 * Replaced, not updated, by each scan, so a StorageSnapshot taken earlier keeps pointing at
	 * the previous objects.
	 */
	StorageStats internal = new StorageStats();
	StorageStats external = new StorageStats();
	private IStorageListener listener;

	void setListener(IStorageListener listener)
	{
		this.listener = listener;
	}

	/** Whether there is an SD card besides the device storage. */
	boolean hasExternalStorage()
	{
		// Uses the same path check as measureCard, so when this is false the card figures stay 0.
		return StorageInfo.getSecondaryStoragePath() != null;
	}

	void startScan()
	{
		new BackgroundTask<Object, Object, StorageStats[]>()
		{
			@Override
			protected void doInBackground(Object arg)
			{
				// Index 0 is the device and index 1 the card, the order onPostExecute reads them
				// in.
				cancel(new StorageStats[] {measureDevice(), measureCard()});
			}

			@Override
			protected void onPostExecute(StorageStats[] result)
			{
				internal = result[0];
				external = result[1];
				// Without a listener the new figures are still stored and can be read later.
				if (listener != null)
				{
					listener.onScanFinished();
				}
			}
		}.execute();
	}

	static StorageStats measureDevice()
	{
		final StorageStats stats = new StorageStats();
		stats.totalSize = StorageInfo.getInternalTotalSize();
		stats.availableSize = StorageInfo.getInternalFreeSize();
		stats.mediaSize = FileUtil.getMediaSize(0, 0) + FileUtil.getMediaSize(1, 0) + FileUtil.getMediaSize(2, 1)
				+ FileUtil.getMediaSize(0, 1) + FileUtil.getMediaSize(1, 1) + FileUtil.getMediaSize(2, 0);
		// Apps size is the summed length of each installed app's package file at sourceDir; apps
		// without a sourceDir add nothing, and File.length gives 0 for a missing file.
		for (ApplicationInfo app : AppContext.getPackageManager().getInstalledApplications(0))
		{
			if (app.sourceDir != null)
			{
				stats.appsSize += new File(app.sourceDir).length();
			}
		}
		return stats;
	}

	static StorageStats measureCard()
	{
		final StorageStats stats = new StorageStats();
		final String card = StorageInfo.getSecondaryStoragePath();
		if (card != null)
		{
			// Without a card path these figures stay 0.
			stats.totalSize = StorageInfo.getTotalSize(card);
			stats.availableSize = StorageInfo.getFreeSize(card);
		}
		return stats;
	}
}

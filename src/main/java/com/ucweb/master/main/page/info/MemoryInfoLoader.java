package com.ucweb.master.main.page.info;

import com.ucweb.base.MainHandler;
import com.ucweb.base.event.core.EventDispatcher;
import com.ucweb.master.utils.StorageInfo;

/**
 * Reads the size and free space of the internal and external storage off the main thread. Its
 * listeners get event 2 on the main thread each time new figures are in.
 */
public class MemoryInfoLoader
{
	private final EventDispatcher<MemoryInfoLoader, Object> observable = new EventDispatcher<MemoryInfoLoader, Object>();

	private volatile long internalTotal;
	private volatile long internalFree;
	private volatile long externalTotal;
	private volatile long externalFree;

	public final EventDispatcher<MemoryInfoLoader, Object> getObservable()
	{
		return observable;
	}

	/**
	 * Reads the figures again; event 2 follows.
	 */
	public final void refresh()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				internalTotal = StorageInfo.getInternalTotalSize();
				internalFree = StorageInfo.getInternalFreeSize();
				externalTotal = StorageInfo.getExternalTotalSize();
				externalFree = StorageInfo.getExternalFreeSize();
				MainHandler.postTask(new Runnable()
				{
					@Override
					public void run()
					{
						observable.dispatch(MemoryInfoLoader.this, 2, null);
					}
				});
			}
		}, "MemoryInfoLoader").start();
	}

	public final long getInternalTotal()
	{
		return internalTotal;
	}

	public final long getInternalFree()
	{
		return internalFree;
	}

	public final long getExternalTotal()
	{
		return externalTotal;
	}

	public final long getExternalFree()
	{
		return externalFree;
	}
}

package com.ucweb.master.memboost.utils.cleaner.running.killer.privileged;

import com.ucweb.base.MainHandler;
import com.ucweb.base.callback.ResultCallback;
import com.ucweb.master.memboost.utils.cleaner.running.RunningAppInfo;
import com.ucweb.master.memboost.utils.cleaner.running.killer.ProcessKiller;
import com.ucweb.master.remote.RemoteShell;

/**
 * With root: force stops each app through the root shell, which also ends its services.
 */
public final class PrivilegedKiller extends ProcessKiller
{
	@Override
	public final int getType()
	{
		return TYPE_PRIVILEGED;
	}

	@Override
	protected final void killProcess(final RunningAppInfo item)
	{
		RemoteShell.forceStopPackage(item.getPackageName(), new ResultCallback<Boolean>()
		{
			@Override
			public void onResult(final Boolean stopped)
			{
				MainHandler.postTask(new Runnable()
				{
					@Override
					public void run()
					{
						onKilled(item, stopped.booleanValue());
					}
				});
			}
		});
	}
}

package com.ucweb.master.memboost.utils.cleaner.running.killer.basic;

import com.ucweb.base.AppContext;
import com.ucweb.base.MainHandler;
import com.ucweb.master.memboost.utils.cleaner.running.RunningAppInfo;
import com.ucweb.master.memboost.utils.cleaner.running.killer.ProcessKiller;

/**
 * Asks the system to kill each app's background processes, as any app with the
 * KILL_BACKGROUND_PROCESSES permission may.
 */
public final class BasicKiller extends ProcessKiller
{
	@Override
	public final int getType()
	{
		return TYPE_BASIC;
	}

	@Override
	protected final void killProcess(final RunningAppInfo item)
	{
		AppContext.getActivityManager().killBackgroundProcesses(item.getPackageName());
		// Posted, so the screen can show each app go before the next one.
		MainHandler.postTask(new Runnable()
		{
			@Override
			public void run()
			{
				onKilled(item, true);
			}
		});
	}
}

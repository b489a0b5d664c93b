package com.ucweb.master.memboost.utils.cleaner.running.killer.superboost;

import com.ucweb.base.MainHandler;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.base.androidsettings.auto.AutoExecutorController;
import com.ucweb.master.memboost.utils.cleaner.running.RunningAppInfo;
import com.ucweb.master.memboost.utils.cleaner.running.killer.ProcessKiller;
import com.ucweb.master.memboost.utils.cleaner.running.killer.superboost.launch.SuperBoostLauncher;

/**
 * Force stops each app through the accessibility service, on the app's details screen in Settings.
 * An app is skipped once the service is off or no screen of this app is there to open Settings from.
 */
public final class SuperBoostKiller extends ProcessKiller
{
	@Override
	public final int getType()
	{
		return TYPE_SUPER_BOOST;
	}

	@Override
	protected final void killProcess(final RunningAppInfo item)
	{
		if (!AutoExecutorController.isAccessibilityServiceRunning()
				|| !ServiceLocator.get(SuperBoostLauncher.class).launch(this, item))
		{
			MainHandler.postTask(new Runnable()
			{
				@Override
				public void run()
				{
					onKilled(item, false);
				}
			});
		}
	}

	/**
	 * Called by SuperBoostLauncher once the details screen of item has closed.
	 */
	public final void onReturned(RunningAppInfo item, boolean stopped)
	{
		onKilled(item, stopped);
	}
}

package com.ucweb.master.memboost.utils.cleaner.running.killer.superboost.launch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.ucweb.base.AppContext;
import com.ucweb.master.memboost.utils.cleaner.running.RunningAppInfo;
import com.ucweb.master.memboost.utils.cleaner.running.killer.superboost.SuperBoostKiller;
import com.ucweb.master.memboost.utils.cleaner.running.killer.superboost.accessibility.BoostAccessibilityService;
import com.ucweb.master.utils.ProcessUtils;

/**
 * Opens an app's details screen in Settings from the app's activity, for BoostAccessibilityService
 * to force stop it. When the activity gets its result back, resumePending reports the app and the
 * killer goes on.
 */
public final class SuperBoostLauncher
{
	private static final int REQUEST_FORCE_STOP = 2;

	private SuperBoostKiller pendingKiller;
	private RunningAppInfo pendingItem;

	private SuperBoostLauncher()
	{
	}

	/**
	 * False when no activity of the app is in front to open the screen from.
	 */
	public final boolean launch(SuperBoostKiller killer, RunningAppInfo item)
	{
		final Activity activity = AppContext.getCurrentActivity();
		if (activity == null)
		{
			return false;
		}
		pendingKiller = killer;
		pendingItem = item;
		BoostAccessibilityService.setTarget(item.getPackageName());
		activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", item.getPackageName(), null)), REQUEST_FORCE_STOP);
		return true;
	}

	/**
	 * The app's screen is back: the pending app counts as stopped when its process has gone.
	 */
	public static void resumePending(SuperBoostLauncher launcher)
	{
		final SuperBoostKiller killer = launcher.pendingKiller;
		if (killer == null)
		{
			return;
		}
		final RunningAppInfo item = launcher.pendingItem;
		launcher.pendingKiller = null;
		launcher.pendingItem = null;
		BoostAccessibilityService.setTarget(null);
		killer.onReturned(item, !ProcessUtils.isProcessAlive(item.getPid()));
	}
}

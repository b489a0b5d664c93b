/*
 * Starts a screen from the activity in front when there is one, and otherwise from the application
 * context. A missing target screen is quietly ignored.
 */
package com.ucweb.master.base.androidsettings.auto;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.ucweb.base.AppContext;

/**
 * Opens a screen of another app, such as an app's details in Settings: from the activity in front,
 * else as a new task.
 */
public final class ActivityLaunchpad
{
	private ActivityLaunchpad()
	{
	}

	/**
	 * Does nothing when no activity on the device handles the intent.
	 */
	public static void launch(Intent intent)
	{
		final Activity activity = AppContext.getCurrentActivity();
		final Context context = activity != null ? activity : AppContext.getAppContext();
		if (activity == null)
		{
			// An activity started from a context that is not an activity needs
			// FLAG_ACTIVITY_NEW_TASK. The flag is added only for the application-context fallback,
			// and it is added to the caller's own intent.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try
		{
			context.startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			// No such screen on this device.
		}
	}
}

/*
 * Adds no-op hooks for the new intents, activity results and key presses that ActivityBase
 * forwards; returning false from onKeyDownReceived lets the Activity's own key handling run.
 */
package com.ucweb.base.app;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

public abstract class ActivityController extends ComponentController
{
	public ActivityController(Activity activity, Class<? extends AppCallback> callbackType)
	{
		super(activity, callbackType);
	}

	protected void onNewIntentReceived(Intent intent)
	{
	}

	protected void onActivityResultReceived(int requestCode)
	{
	}

	protected boolean onKeyDownReceived(int keyCode, KeyEvent event)
	{
		return false;
	}
}

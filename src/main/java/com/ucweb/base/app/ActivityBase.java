/*
 * Maps Activity lifecycle callbacks onto an ActivityController as numbered states: 1 create, 2
 * start, 3 resume, 4 pause, 5 stop, 6 destroy. A static map keeps the newest live instance of each
 * Activity class. When a new instance of the same class is created, the older instance's
 * controller is detached and walked to state 6 first. Key, new-intent and activity-result
 * callbacks are forwarded to the controller only while it is attached.
 */
package com.ucweb.base.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.HashMap;

public abstract class ActivityBase extends Activity
{
	/**
	 * createController runs from this field initializer, during the superclass part of
	 * construction, so it runs before any subclass field initializer or constructor body.
	 */
	private ActivityController controller = createController();

	private static final HashMap<Class<?>, ActivityBase> activeActivities = new HashMap<Class<?>, ActivityBase>();

	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		Object[] args = { this };
		Class<?> activityType = getClass();
		ActivityBase prevActivity = activeActivities.get(activityType);
		activeActivities.put(activityType, this);

		if (prevActivity != null)
		{
			ComponentController prevController = prevActivity.controller;
			// Nulling the field makes every later lifecycle callback of the old instance skip its
			// controller.
			prevActivity.controller = null;

			// Drive the previous instance's controller to the destroyed state.
			switch (prevController.lifecycle.getState())
			{
			case 1:
			case 5:
				prevController.transitionTo(6);
				break;

			// A resumed controller is paused first and then falls through to stop and destroy;
			// each step is still checked by StateTransitionChecker.
			case 3:
				prevController.transitionTo(4);
			case 2:
			case 4:
				prevController.transitionTo(5);
				prevController.transitionTo(6);
				break;
			}
		}

		super.onCreate(savedInstanceState);
		
		controller.transitionTo(1);
	}

	@Override
	protected final void onStart()
	{
		Object[] args = { this };
		super.onStart();

		if (controller != null)
			controller.transitionTo(2);
	}

	@Override
	protected final void onPause()
	{
		Object[] args = { this };
		super.onPause();

		if (controller != null)
			controller.transitionTo(4);
	}

	@Override
	protected final void onResume()
	{
		Object[] args = { this };
		super.onResume();

		if (controller != null)
			controller.transitionTo(3);
	}

	@Override
	protected final void onStop()
	{
		Object[] args = { this };
		super.onStop();

		if (controller != null)
			controller.transitionTo(5);
	}

	@Override
	protected final void onDestroy()
	{
		Object[] args = { this };
		super.onDestroy();

		if (controller != null)
			controller.transitionTo(6);

		if (activeActivities.get(getClass()) == this)
			activeActivities.remove(getClass());
	}

	@Override
	protected final void onNewIntent(Intent intent)
	{
		if (controller != null)
			controller.onNewIntentReceived(intent);
	}

	protected abstract ActivityController createController();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (controller != null)
			controller.onActivityResultReceived(requestCode);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;
		if (controller != null)
			handled |= controller.onKeyDownReceived(keyCode, event);
		
		return handled ? true : super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return super.onTouchEvent(event);
	}
}

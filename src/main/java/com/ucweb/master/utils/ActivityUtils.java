/*
 * Registers lifecycle callbacks on the application once; they add each created activity to a
 * static list and remove it when destroyed, and runClean walks that list to finish all but one.
 * Activities created before init are never tracked, so init must run before the activities it
 * should cover. The list is unsynchronized, and the lifecycle callbacks arrive on the main thread.
 */
package com.ucweb.master.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ucweb.base.AppContext;

import java.util.ArrayList;

/**
 * Keeps track of the app's live activities, so that the main activity can close the ones left
 * behind it.
 */
public final class ActivityUtils
{
	/**
	 * Holds strong references to each activity until onActivityDestroyed removes it.
	 */
	private static final ArrayList<Activity> activities = new ArrayList<Activity>();
	private static boolean initialized;

	private ActivityUtils()
	{
	}

	/**
	 * Starts tracking the activities created from now on; later calls do nothing.
	 */
	public static void init()
	{
		if (initialized)
		{
			return;
		}
		initialized = true;
		((Application) AppContext.getAppContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
		{
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState)
			{
				activities.add(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity)
			{
				activities.remove(activity);
			}

			@Override
			public void onActivityStarted(Activity activity)
			{
			}

			@Override
			public void onActivityResumed(Activity activity)
			{
			}

			@Override
			public void onActivityPaused(Activity activity)
			{
			}

			@Override
			public void onActivityStopped(Activity activity)
			{
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState)
			{
			}
		});
	}

	/**
	 * Finishes every tracked activity of the app except the given one.
	 */
	public static void runClean(Activity keep)
	{
		// Iterates over a copy, so a removal from the list during the loop cannot throw
		// ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activities))
		{
			if (activity != keep && !activity.isFinishing())
			{
				activity.finish();
			}
		}
	}
}

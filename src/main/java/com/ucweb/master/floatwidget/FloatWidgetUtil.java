/*
 * One static helper that sends the given activity's task to the back with Activity.moveTaskToBack.
 */
package com.ucweb.master.floatwidget;

import android.app.Activity;

/**
 * Helpers for going back from the main activity to the float widget.
 */
public final class FloatWidgetUtil
{
	private FloatWidgetUtil()
	{
	}

	/**
	 * Puts the activity's task behind the others, so that the float widget's panel shows over the
	 * screen the user opened the main activity from.
	 */
	public static void show(Activity activity)
	{
		// true moves the task even when this activity is not the root of its task.
		activity.moveTaskToBack(true);
	}
}

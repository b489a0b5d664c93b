/*
 * Holds constants for the whole process; sdkInt is copied from Build.VERSION.SDK_INT once, when
 * the class is initialised.
 */
package com.ucweb.base;

import android.os.Build;

/**
 * Fixed facts about the app and the platform it runs on.
 */
public final class Platform
{
	/**
	 * The application id from the manifest.
	 */
	public static final String APP_ID = "mobi.uclean.boost";

	public static final int sdkInt = Build.VERSION.SDK_INT;

	private Platform()
	{
	}
}

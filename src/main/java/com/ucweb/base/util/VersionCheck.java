/*
 * Compares the running SDK_INT with a level: on API 23, isAtLeast(21) is true and isAtLeast(24) is
 * false.
 */
package com.ucweb.base.util;

import android.os.Build;

/**
 * Platform level checks.
 */
public final class VersionCheck
{
	private VersionCheck()
	{
	}

	/**
	 * True when the device runs API level apiLevel or later.
	 */
	public static boolean isAtLeast(int apiLevel)
	{
		return Build.VERSION.SDK_INT >= apiLevel;
	}
}

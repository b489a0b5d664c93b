/*
 * Keeps its counters in the "crash_monitor" preferences file.
 */
package com.ucweb.breakpad.monitor;

import android.content.SharedPreferences;

import com.ucweb.base.util.Prefs;

/**
 * Counts the foreground sessions of the main activity and keeps the start time of the last one.
 */
public final class CrashMonitor
{
	private CrashMonitor()
	{
	}

	public static void onSessionStart()
	{
		final SharedPreferences prefs = Prefs.getPrefs("crash_monitor");
		// Adds one to session_count, starting from 0, and stores the start time in the same edit;
		// apply writes in the background.
		prefs.edit().putInt("session_count", prefs.getInt("session_count", 0) + 1)
				.putLong("session_start", System.currentTimeMillis()).apply();
	}
}

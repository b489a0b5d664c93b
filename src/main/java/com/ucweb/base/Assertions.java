/*
 * Debug checks that only log: check, assertTrue and that all lead to check, which builds an
 * AssertionError only when the condition is false, and report, fail and reportError all lead to
 * report.
 */
package com.ucweb.base;

import android.util.Log;

/**
 * Debug assertions. A failure is reported to the log and the caller goes on, so a failed check
 * never ends the process.
 */
public final class Assertions
{
	private static final String TAG = "Assertions";

	private Assertions()
	{
	}

	public static void check(boolean condition, String message)
	{
		if (!condition)
			report(new AssertionError(message));
	}

	public static void assertTrue(boolean condition, String message)
	{
		check(condition, message);
	}

	public static void that(boolean condition, String message)
	{
		check(condition, message);
	}

	public static void report(Throwable error)
	{
		// Logs at error level with the stack trace; String.valueOf turns a null message into the
		// text "null".
		Log.e(TAG, String.valueOf(error.getMessage()), error);
	}

	public static void fail(Throwable error)
	{
		report(error);
	}

	public static void reportError(Throwable error)
	{
		report(error);
	}
}

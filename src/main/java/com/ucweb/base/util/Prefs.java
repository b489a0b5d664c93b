/*
 * Reads and writes single values of named SharedPreferences files. Every call looks the file up
 * again through getPrefs with MODE_MULTI_PROCESS.
 */
package com.ucweb.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ucweb.base.AppContext;

/**
 * Shared preferences by file name, opened so that values written by another process of the app are
 * seen. Flags are booleans kept in the "default" file.
 */
public final class Prefs
{
	private static final String FLAGS = "default";

	private Prefs()
	{
	}

	public static SharedPreferences getPrefs(String name)
	{
		return AppContext.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
	}

	public static SharedPreferences get(String name)
	{
		// Returns the same file as getPrefs; the two are interchangeable.
		return getPrefs(name);
	}

	public static boolean getBoolean(String name, String key, boolean defValue)
	{
		return getPrefs(name).getBoolean(key, defValue);
	}

	public static boolean putBoolean(String name, String key, boolean value)
	{
		// commit writes synchronously and returns whether the value reached storage, and each put
		// method passes that result on.
		return getPrefs(name).edit().putBoolean(key, value).commit();
	}

	public static int getInt(String name, String key, int defValue)
	{
		return getPrefs(name).getInt(key, defValue);
	}

	/** The stored long, or 0 when none is stored. */
	public static long getLong(String name, String key)
	{
		// A stored 0 and a missing key give the same result.
		return getPrefs(name).getLong(key, 0L);
	}

	public static boolean putLong(String name, String key, long value)
	{
		return getPrefs(name).edit().putLong(key, value).commit();
	}

	public static boolean putInt(String name, String key, int value)
	{
		return getPrefs(name).edit().putInt(key, value).commit();
	}

	public static boolean remove(String name, String key)
	{
		return getPrefs(name).edit().remove(key).commit();
	}

	/** The flag, false when never set. */
	public static boolean getFlag(String key)
	{
		// Flags are read and written only in the FLAGS file, so a flag key never collides with the
		// same key in another file.
		return getBoolean(FLAGS, key, false);
	}

	public static boolean putFlag(String key, boolean value)
	{
		return putBoolean(FLAGS, key, value);
	}
}

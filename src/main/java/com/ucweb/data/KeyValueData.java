/*
 * Base for stores whose subclass decides which SharedPreferences they read and write.
 */
package com.ucweb.data;

import android.content.SharedPreferences;

/**
 * Base of the stores that keep key-value pairs in shared preferences.
 */
public abstract class KeyValueData
{
	protected abstract SharedPreferences getPreferences();
}

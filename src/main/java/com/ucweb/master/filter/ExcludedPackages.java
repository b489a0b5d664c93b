/*
 * Static lookup of a package name in the string set "packages" of the "cache_whitelist"
 * preferences.
 */
package com.ucweb.master.filter;

import com.ucweb.base.util.Prefs;

import java.util.Collections;

/**
 * The packages whose caches the user keeps (the cache whitelist). Scans and cleans leave them out.
 */
public final class ExcludedPackages
{
	private ExcludedPackages()
	{
	}

	public static boolean contains(String packageName)
	{
		// A missing set reads as empty, so no package counts as excluded until one is added.
		return Prefs.getPrefs("cache_whitelist").getStringSet("packages", Collections.<String>emptySet()).contains(packageName);
	}
}

/*
 * Keeps the cache whitelist as a set of package names under one key of a named preferences store.
 * load turns the stored set into rows through appEntries. Each row checked or unchecked rewrites
 * the whole set.
 */
package com.ucweb.master.ui.page;

import android.content.Context;
import android.content.SharedPreferences;

import com.ucweb.base.util.Prefs;
import com.ucweb.master.model.WhiteListEntry;

import java.util.Collections;
import java.util.HashSet;

import mobi.uclean.boost.R;

/**
 * The cache whitelist (scene 12): apps whose caches the junk scans and cleans leave alone, kept
 * in the store ExcludedPackages reads.
 */
public class CacheWhiteListPage extends WhiteListPage
{
	/**
	 * Renaming the store or the key makes every reader of it lose the packages already saved.
	 */
	static final String STORE = "cache_whitelist";
	static final String KEY = "packages";

	public CacheWhiteListPage(Context context)
	{
		super(context, R.string.whitelist_cache_title, R.string.whitelist_empty);
	}

	@Override
	protected void load()
	{
		// A missing key reads as an empty set, which gives an empty list.
		setEntries(appEntries(Prefs.getPrefs(STORE).getStringSet(KEY, Collections.<String>emptySet())));
	}

	@Override
	protected void onEntryChanged(WhiteListEntry entry)
	{
		final SharedPreferences prefs = Prefs.getPrefs(STORE);
		// The set handed out by the preferences must not be changed in place.
		final HashSet<String> packages = new HashSet<String>(prefs.getStringSet(KEY, Collections.<String>emptySet()));
		if (entry.isSelected())
		{
			packages.add(entry.getKey());
		}
		else
		{
			packages.remove(entry.getKey());
		}
		// apply returns at once and writes in the background. Adding a package already present, or
		// removing one already absent, leaves the set unchanged but still writes it.
		prefs.edit().putStringSet(KEY, packages).apply();
	}
}

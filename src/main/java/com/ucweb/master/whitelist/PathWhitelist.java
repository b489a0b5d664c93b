/*
 * Stores the folder whitelist as a string set under "keywords" in the folder_whitelist
 * preferences. Every call reads the set afresh, setKeyword writes back a modified copy, and
 * isFiltered tests the path for each keyword as a substring. One eagerly created instance is
 * shared.
 */
package com.ucweb.master.whitelist;

import com.ucweb.base.util.Prefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * The folder whitelist: keywords of paths the junk scans leave alone.
 */
public final class PathWhitelist
{
	private static final PathWhitelist instance = new PathWhitelist();

	private PathWhitelist()
	{
	}

	public static PathWhitelist getInstance()
	{
		return instance;
	}

	public List<String> getKeywords()
	{
		// Returns a copy, so callers can change the list without touching the stored set.
		return new ArrayList<String>(Prefs.getPrefs("folder_whitelist").getStringSet("keywords", Collections.<String>emptySet()));
	}

	/**
	 * Puts the keyword on the list, or takes it off; blank keywords are not kept.
	 */
	public void setKeyword(String keyword, boolean kept)
	{
		final String trimmed = keyword.trim();
		if (trimmed.length() == 0)
		{
			return;
		}
		// The edit works on a new set, because Android's getStringSet result must not be modified
		// in place.
		final HashSet<String> keywords = new HashSet<String>(getKeywords());
		if (kept)
		{
			keywords.add(trimmed);
		}
		else
		{
			keywords.remove(trimmed);
		}
		Prefs.getPrefs("folder_whitelist").edit().putStringSet("keywords", keywords).apply();
	}

	/**
	 * Whether the path contains one of the keywords.
	 */
	public boolean isFiltered(String path)
	{
		for (String keyword : getKeywords())
		{
			// This is a case-sensitive substring test: keyword "DCIM" filters "/sdcard/DCIM/x" but
			// not "/sdcard/dcim/x".
			if (path.contains(keyword))
			{
				return true;
			}
		}
		return false;
	}
}

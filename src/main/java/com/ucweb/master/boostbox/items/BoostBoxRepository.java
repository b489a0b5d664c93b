/*
 * Loads the boost box's folders and apps from the "boost_box" preferences once, when the single
 * instance is first built, and keeps them in memory as two lists. list hands out copies of these
 * lists, and store replaces both lists and writes them back as JSON. BoostBoxManager and ItemQuery
 * reach the data only through getInstance, and every read and write runs in a synchronized method
 * of that one instance.
 */
package com.ucweb.master.boostbox.items;

import android.content.SharedPreferences;

import com.ucweb.base.util.Prefs;
import com.ucweb.data.json.JsonUtils;
import com.ucweb.master.boostbox.model.BoostBoxItem;
import com.ucweb.master.boostbox.query.BoostApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The boost box as stored in the "boost_box" preferences: its folders ("items") and the apps put
 * in them ("apps"), each a JSON array. It is read once, on first use.
 */
public final class BoostBoxRepository
{
	/**
	 * Built lazily by getInstance and never reset, so the preferences are parsed once per process.
	 */
	private static BoostBoxRepository instance;

	private final List<BoostBoxItem> items;
	private final List<BoostApp> apps;

	private BoostBoxRepository()
	{
		final SharedPreferences prefs = Prefs.get("boost_box");
		// A missing key gives null, which read turns into an empty list.
		items = read(prefs.getString("items", null), BoostBoxItem[].class);
		apps = read(prefs.getString("apps", null), BoostApp[].class);
	}

	public static synchronized BoostBoxRepository getInstance()
	{
		if (instance == null)
		{
			instance = new BoostBoxRepository();
		}
		return instance;
	}

	/**
	 * The folders, in the order they were made.
	 */
	public List<BoostBoxItem> getItems()
	{
		return list(BoostBoxItem.class);
	}

	/**
	 * A copy of the stored entries of the type; other types have none.
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> list(final Class<T> type)
	{
		if (type == BoostBoxItem.class)
		{
			// A new list each time, so callers can change what they get without touching the
			// stored state; the unchecked cast holds because type was just matched.
			return new ArrayList<T>((List<T>) items);
		}
		if (type == BoostApp.class)
		{
			return new ArrayList<T>((List<T>) apps);
		}
		return new ArrayList<T>();
	}

	/**
	 * Replaces the folders and apps, in memory and in the preferences.
	 */
	public synchronized void store(final List<BoostBoxItem> newItems, final List<BoostApp> newApps)
	{
		// Memory is updated before the write, so list returns the new entries at once; apply
		// writes the preferences without waiting for the disk.
		items.clear();
		items.addAll(newItems);
		apps.clear();
		apps.addAll(newApps);
		Prefs.get("boost_box").edit()
				.putString("items", JsonUtils.GSON.toJson(items))
				.putString("apps", JsonUtils.GSON.toJson(apps))
				.apply();
	}

	private static <T> List<T> read(final String json, final Class<T[]> type)
	{
		// Both a missing key and JSON that Gson parses to null give an empty list; the ArrayList
		// wrap is needed because Arrays.asList is fixed-size and store calls clear and addAll on
		// it.
		final T[] stored = json != null ? JsonUtils.GSON.fromJson(json, type) : null;
		return stored != null ? new ArrayList<T>(Arrays.asList(stored)) : new ArrayList<T>();
	}
}

/*
 * Keeps an editable copy of the boost box, read lazily from BoostBoxRepository at the start of
 * every public method and changed in memory by createFolder, removeFolder and setApp, each of
 * which sets the dirty flag. save pushes both lists to the repository only when something changed;
 * release saves and then drops the copy, so the next call reads again. Folders and apps are linked
 * only by category number: an app belongs to the folder with the same category. All public methods
 * are synchronized on the one manager.
 */
package com.ucweb.master.boostbox.manager;

import com.ucweb.master.boostbox.items.BoostBoxRepository;
import com.ucweb.master.boostbox.model.BoostBoxItem;
import com.ucweb.master.boostbox.query.BoostApp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Edits the boost box: its folders and the apps in each. Changes are kept here until
 * {@link #save}, or {@link #release} when the main screen goes away, writes them to the
 * repository the float widget reads.
 */
public final class BoostBoxManager
{
	/**
	 * Null until the first read and again after release; apps is always set and cleared together
	 * with it.
	 */
	private List<BoostBoxItem> items;
	private List<BoostApp> apps;
	/**
	 * Set by every edit, even one that changed nothing, and cleared by save after the write.
	 */
	private boolean dirty;

	private BoostBoxManager()
	{
	}

	public synchronized List<BoostBoxItem> getFolders()
	{
		read();
		return new ArrayList<BoostBoxItem>(items);
	}

	/** The packages in the folder of the category. */
	public synchronized Set<String> getPackages(int category)
	{
		read();
		final HashSet<String> packages = new HashSet<String>();
		// Duplicate entries for the same package collapse into one member of the set.
		for (BoostApp app : apps)
		{
			if (app.category == category)
			{
				packages.add(app.packageName);
			}
		}
		return packages;
	}

	/**
	 * A new, empty folder with the next free category number.
	 */
	public synchronized BoostBoxItem createFolder(String title)
	{
		read();
		// Ends one above the largest category, so folders 1, 2 and 5 give 6 and an empty box gives
		// 1; gaps left by removed folders below the largest are not reused.
		int category = 1;
		for (BoostBoxItem item : items)
		{
			category = Math.max(category, item.category + 1);
		}
		final BoostBoxItem folder = new BoostBoxItem(category, title);
		items.add(folder);
		dirty = true;
		return folder;
	}

	/** Removes the folder and the apps in it. */
	public synchronized void removeFolder(int category)
	{
		read();
		// Walks backwards so removing index i does not shift the entries still to be checked.
		for (int i = items.size() - 1; i >= 0; i--)
		{
			if (items.get(i).category == category)
			{
				items.remove(i);
			}
		}
		for (int i = apps.size() - 1; i >= 0; i--)
		{
			if (apps.get(i).category == category)
			{
				apps.remove(i);
			}
		}
		dirty = true;
	}

	/** Puts the app in the folder of the category, or takes it out. */
	public synchronized void setApp(String packageName, int category, boolean inFolder)
	{
		read();
		// Any entry for the same package and category is removed first, so adding an app twice
		// leaves one entry; the same package in other categories keeps its entries.
		for (int i = apps.size() - 1; i >= 0; i--)
		{
			final BoostApp app = apps.get(i);
			if (app.category == category && app.packageName.equals(packageName))
			{
				apps.remove(i);
			}
		}
		if (inFolder)
		{
			apps.add(new BoostApp(packageName, category));
		}
		dirty = true;
	}

	/** Writes the changes made since the last save. */
	public synchronized void save()
	{
		if (dirty)
		{
			// The repository copies both lists into its own, so later edits here reach it only at
			// the next save.
			BoostBoxRepository.getInstance().store(items, apps);
			dirty = false;
		}
	}

	/**
	 * Saves, and drops the copy kept here; the next call reads the repository again.
	 */
	public synchronized void release()
	{
		save();
		items = null;
		apps = null;
	}

	private void read()
	{
		// Only items is tested, because apps is always set alongside it.
		if (items == null)
		{
			final BoostBoxRepository repository = BoostBoxRepository.getInstance();
			items = repository.list(BoostBoxItem.class);
			apps = repository.list(BoostApp.class);
		}
	}
}

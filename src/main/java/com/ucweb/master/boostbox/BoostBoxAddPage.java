/*
 * Lets the user choose which apps belong to one boost box folder. The folder is resolved only on
 * the first entry, and every check box change goes straight to the manager. Changes are saved when
 * the scene is left.
 */
package com.ucweb.master.boostbox;

import android.content.Context;

import com.ucweb.base.event.EventParams;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.boostbox.manager.BoostBoxManager;
import com.ucweb.master.boostbox.model.BoostBoxItem;
import com.ucweb.master.model.WhiteListEntry;
import com.ucweb.master.ui.page.WhiteListPage;

import java.util.List;

import mobi.uclean.boost.R;

/**
 * Picks the apps of one boost box folder (scene 119): every app with a check box, the folder's apps
 * checked. The folder is the category under {@link #KEY_CATEGORY} in the scene's arguments, or
 * else the first folder, made when there is none.
 */
public class BoostBoxAddPage extends WhiteListPage
{
	/** Argument key of the folder's category. */
	public static final int KEY_CATEGORY = 1;

	private final BoostBoxManager manager = ServiceLocator.get(BoostBoxManager.class);
	private int category;

	public BoostBoxAddPage(Context context)
	{
		super(context, R.string.boost_box_manage_title, R.string.whitelist_empty);
	}

	@Override
	public void onSceneEnter(boolean again, EventParams params)
	{
		// A repeated entry keeps the folder found the first time and ignores new arguments.
		if (!again)
		{
			final Integer given = EventParams.get(params, KEY_CATEGORY, null);
			final List<BoostBoxItem> folders = manager.getFolders();
			BoostBoxItem folder = null;
			for (BoostBoxItem item : folders)
			{
				// The first folder is taken, then replaced by any folder whose category equals the
				// argument, and a later match wins. For example, with categories 3, 5 and 7, an
				// argument of 5 picks 5, while 9 or no argument keeps 3.
				if (folder == null || (given != null && item.category == given.intValue()))
				{
					folder = item;
				}
			}
			if (folder == null)
			{
				// With no folders at all, one is created and named with the number 1.
				folder = manager.createFolder(getResources().getString(R.string.boost_box_folder_name, 1));
			}
			category = folder.category;
			navigationBar.setTitle(folder.title);
		}
		super.onSceneEnter(again, params);
	}

	@Override
	public void onSceneLeave()
	{
		// The picker's changes are saved only here, so they stay in memory until the scene is
		// left.
		manager.save();
	}

	@Override
	protected void load()
	{
		// The folder's current packages are passed in to mark which entries start out checked.
		setEntries(appEntries(manager.getPackages(category)));
	}

	@Override
	protected void onEntryChanged(WhiteListEntry entry)
	{
		manager.setApp(entry.getKey(), category, entry.isSelected());
	}
}

/*
 * On each new entry starts an InstalledAppLoader, collects the apps of type 0 that its progress
 * callback reports, and on its result sorts them largest first into the list the adapter shares.
 * The loader runs when the package list store signals it is loaded, through a listener added on
 * show and removed on leave, which also cancels the loader. On resume, the app the adapter last
 * tried to uninstall is dropped if its package is gone.
 */
package com.ucweb.master.ui.page;

import android.content.Context;

import com.ucweb.base.callback.ResultCallback;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.event.listener.ActionListener;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.Pair;
import com.ucweb.master.appmanager.pkglist.PackageListStore;
import com.ucweb.master.appmanager.uninstall.InstalledAppLoader;
import com.ucweb.master.model.AppInfo;
import com.ucweb.master.ui.recycle.StorageRankAdapter;
import com.ucweb.master.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobi.uclean.boost.R;

/**
 * Scene 114: the user apps, largest first, each with an uninstall button. An app uninstalled
 * through the system screen leaves the list when the page is back on screen.
 */
public class StorageRankPage extends TitledPageBase
{
	final List<AppInfo> apps = new ArrayList<AppInfo>();
	final StorageRankAdapter adapter;
	InstalledAppLoader loader;

	/** Starts the loader once the package lists are loaded. */
	final ActionListener storeListener = new ActionListener()
	{
		@Override
		public void onAction()
		{
			// loader is null until the first new entry, so a store action before then does
			// nothing.
			if (loader != null && loader.canExecute())
			{
				loader.execute();
			}
		}
	};

	public StorageRankPage(Context context)
	{
		super(context);
		content.setBackgroundColor(getResources().getColor(R.color.white));
		titleBar.setTitle(getResources().getString(R.string.by_storage));

		adapter = new StorageRankAdapter(context, apps);
		addList(adapter);
	}

	@Override
	public void onSceneShown(boolean again, EventParams params)
	{
		// A return keeps the list loaded on the new entry; apps removed meanwhile are handled in
		// onActive.
		if (again)
		{
			return;
		}
		apps.clear();
		adapter.notifyDataSetChanged();
		// Results gather in a local list so the shown list changes once, already sorted, instead
		// of row by row.
		final ArrayList<AppInfo> found = new ArrayList<AppInfo>();
		loader = new InstalledAppLoader();
		loader.setProgressListener(new ResultCallback()
		{
			@Override
			public void onResult(Object result)
			{
				final AppInfo app = (AppInfo) ((Pair) result).second;
				if (app.getType() == 0)
				{
					found.add(app);
				}
			}
		});
		loader.setResultListener(new ResultCallback()
		{
			@Override
			public void onResult(Object result)
			{
				Collections.sort(found, new Comparator<AppInfo>()
				{
					@Override
					public int compare(AppInfo a, AppInfo b)
					{
						// The arguments are swapped for descending order; Long.compare avoids the
						// overflow a subtraction cast to int could give.
						return Long.compare(b.getSize(), a.getSize());
					}
				});
				apps.clear();
				apps.addAll(found);
				adapter.notifyDataSetChanged();
			}
		});
		final PackageListStore store = ServiceLocator.get(PackageListStore.class);
		// Removing before adding keeps the listener registered only once.
		store.getListeners().remove(storeListener);
		store.getListeners().add(storeListener);
		if (!store.isLoaded())
		{
			store.load();
		}
	}

	@Override
	public void onSceneLeave()
	{
		ServiceLocator.get(PackageListStore.class).getListeners().remove(storeListener);
		if (loader != null)
		{
			loader.cancel();
		}
	}

	@Override
	public void onActive()
	{
		final AppInfo pending = adapter.getPendingApp();
		if (pending != null && !AppUtils.isPackageInstalled(pending.getPackageName()))
		{
			adapter.removeApp(pending);
		}
	}
}

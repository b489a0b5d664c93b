/*
 * Shows a list of AppInfo taken from the scene's arguments in an AppListAdapter. A tapped row
 * opens the system app details screen for that package through ActivityLaunchpad. The list is set
 * only on the first preparation, so returning to the page keeps the same items.
 */
package com.ucweb.master.ui.page;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.ucweb.base.event.EventParams;
import com.ucweb.master.appmanager.uninstall.AppListAdapter;
import com.ucweb.master.base.androidsettings.auto.ActivityLaunchpad;
import com.ucweb.master.model.AppInfo;
import com.ucweb.master.utils.AppUtils;

import java.util.List;

import mobi.uclean.boost.R;

/**
 * Scene 129: the system apps that cannot be disabled, passed under {@link #KEY_APPS}. A row opens
 * the app's details screen.
 */
public class CriticalAppsPage extends TitledPageBase
{
	/** The key of the List&lt;AppInfo&gt; in the scene's arguments. */
	public static final int KEY_APPS = 1;

	private final AppListAdapter adapter;

	public CriticalAppsPage(Context context)
	{
		super(context);
		content.setBackgroundColor(getResources().getColor(R.color.white));
		titleBar.setTitle(getResources().getString(R.string.can_not_disable));

		adapter = new AppListAdapter(context);
		addList(adapter).setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The cast holds because the items given to the adapter in onPrepare are AppInfo.
				final AppInfo app = (AppInfo) adapter.getItem(position);
				ActivityLaunchpad.launch(AppUtils.createDetailsIntent(app.getPackageName()));
			}
		});
	}

	@Override
	public void onPrepare(boolean again, EventParams params)
	{
		if (!again)
		{
			// With no list under KEY_APPS the adapter is given null.
			final List<AppInfo> apps = EventParams.get(params, KEY_APPS, null);
			adapter.setItems(apps);
		}
	}
}

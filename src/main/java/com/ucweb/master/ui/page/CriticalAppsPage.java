package com.ucweb.master.ui.page;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ucweb.base.event.EventParams;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.appmanager.uninstall.AppListAdapter;
import com.ucweb.master.base.androidsettings.auto.ActivityLaunchpad;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.model.AppInfo;
import com.ucweb.master.ui.view.NavigationBar;
import com.ucweb.master.utils.AppUtils;

import java.util.List;

import mobi.uclean.boost.R;

/**
 * Scene 129: the system apps that cannot be disabled, passed under {@link #KEY_APPS}. A row opens
 * the app's details screen.
 */
public class CriticalAppsPage extends SceneViewBase
{
	/** The key of the List&lt;AppInfo&gt; in the scene's arguments. */
	public static final int KEY_APPS = 1;

	private final AppListAdapter adapter;

	public CriticalAppsPage(Context context)
	{
		super(context);
		final LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(getResources().getColor(R.color.white));

		final NavigationBar titleBar = new NavigationBar(context);
		titleBar.setTitle(getResources().getString(R.string.can_not_disable));
		titleBar.setLeftButtonListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ServiceLocator.get(SceneManager.class).goBack();
			}
		});
		content.addView(titleBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.page_top_container_height)));

		final ListView listView = new ListView(context);
		adapter = new AppListAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				final AppInfo app = (AppInfo) adapter.getItem(position);
				ActivityLaunchpad.launch(AppUtils.createDetailsIntent(app.getPackageName()));
			}
		});
		content.addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(content);
	}

	@Override
	public void onPrepare(boolean again, EventParams params)
	{
		if (!again)
		{
			final List<AppInfo> apps = EventParams.get(params, KEY_APPS, null);
			adapter.setItems(apps);
		}
	}
}

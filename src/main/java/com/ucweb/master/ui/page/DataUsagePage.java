package com.ucweb.master.ui.page;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

import com.ucweb.base.AppContext;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.task.BackgroundTask;
import com.ucweb.master.model.AppInfo;
import com.ucweb.master.model.NetflowInfo;
import com.ucweb.master.ui.recycle.NetflowListAdapter;
import com.ucweb.master.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import mobi.uclean.boost.R;

/**
 * Scene 115: the user apps by the network data they used since the phone started, most first,
 * each with an uninstall button. Apps uninstalled through the system screen leave the list when
 * the page is back on screen.
 */
public class DataUsagePage extends TitledPageBase
{
	final List<NetflowInfo> items = new ArrayList<NetflowInfo>();
	final NetflowListAdapter adapter;

	public DataUsagePage(Context context)
	{
		super(context);
		content.setBackgroundColor(getResources().getColor(R.color.white));
		titleBar.setTitle(getResources().getString(R.string.by_date_usage));

		adapter = new NetflowListAdapter(context);
		adapter.setItems(items);
		addList(adapter);
	}

	@Override
	public void onSceneShown(boolean again, EventParams params)
	{
		if (!again)
		{
			new BackgroundTask<Object, Object, List<NetflowInfo>>()
			{
				@Override
				protected void doInBackground(Object arg)
				{
					cancel(loadUsage());
				}

				@Override
				protected void onPostExecute(List<NetflowInfo> result)
				{
					items.clear();
					if (result != null)
					{
						items.addAll(result);
					}
					adapter.notifyDataSetChanged();
				}
			}.execute();
		}
	}

	@Override
	public void onActive()
	{
		for (Iterator<NetflowInfo> it = adapter.getPendingItems().iterator(); it.hasNext();)
		{
			final NetflowInfo info = it.next();
			if (!AppUtils.isPackageInstalled(info.getPackageName()))
			{
				items.remove(info);
			}
		}
		adapter.clearPending();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Received bytes as the flow and sent bytes as the extra flow of each user app, sorted by their
	 * sum.
	 */
	static List<NetflowInfo> loadUsage()
	{
		final PackageManager pm = AppContext.getPackageManager();
		final ArrayList<NetflowInfo> result = new ArrayList<NetflowInfo>();
		for (ApplicationInfo app : pm.getInstalledApplications(0))
		{
			if (!AppUtils.isUserApp(app) || app.packageName.equals(AppContext.getAppContext().getPackageName()))
			{
				continue;
			}
			final NetflowInfo info = new NetflowInfo();
			info.setPackageName(app.packageName);
			info.setName(String.valueOf(app.loadLabel(pm)));
			final AppInfo icon = new AppInfo();
			icon.setIcon(app.loadIcon(pm));
			info.setIconData(icon.getIconData());
			info.setFlow(TrafficStats.getUidRxBytes(app.uid));
			info.setExtraFlow(TrafficStats.getUidTxBytes(app.uid));
			result.add(info);
		}
		Collections.sort(result, new Comparator<NetflowInfo>()
		{
			@Override
			public int compare(NetflowInfo a, NetflowInfo b)
			{
				return Long.compare(total(b), total(a));
			}
		});
		return result;
	}

	static long total(NetflowInfo info)
	{
		return Math.max(0L, info.getFlow()) + Math.max(0L, info.getExtraFlow());
	}
}

/*
 * Lists each user app's network bytes since boot, most first, and loads them off the main thread.
 * onSceneShown runs loadUsage in a BackgroundTask on the first show and replaces the contents of
 * items with the result. loadUsage takes per-uid totals from queryUsage on API 23 and later, or
 * from TrafficStats before that. onActive drops rows the adapter has marked pending whose package
 * is no longer installed.
 */
package com.ucweb.master.ui.page;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.SystemClock;
import android.util.SparseArray;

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
	/**
	 * The adapter shares this list by reference. Being final, it is only refilled and never
	 * reassigned, so the adapter always sees the current rows after notifyDataSetChanged.
	 */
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
					// A null result leaves the list empty rather than keeping the old rows.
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
		// Only rows the adapter has marked pending are checked, so each return to the page asks
		// about those apps alone.
		for (Iterator<NetflowInfo> it = adapter.getPendingItems().iterator(); it.hasNext();)
		{
			final NetflowInfo info = it.next();
			if (!AppUtils.isPackageInstalled(info.getPackageName()))
			{
				items.remove(info);
			}
		}
		// Pending marks are cleared whether or not the app was removed, so an app still installed
		// is not checked again.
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
		// If queryUsage fails it returns null, and every app then takes the TrafficStats path, as
		// on older versions.
		final SparseArray<long[]> usage = Build.VERSION.SDK_INT >= 23 ? queryUsage() : null;
		for (ApplicationInfo app : pm.getInstalledApplications(0))
		{
			// Skips system apps and this app itself.
			if (!AppUtils.isUserApp(app) || app.packageName.equals(AppContext.getAppContext().getPackageName()))
			{
				continue;
			}
			final NetflowInfo info = new NetflowInfo();
			info.setPackageName(app.packageName);
			info.setName(String.valueOf(app.loadLabel(pm)));
			// A throwaway AppInfo is used only to get icon data from the loaded icon through
			// getIconData.
			final AppInfo icon = new AppInfo();
			icon.setIcon(app.loadIcon(pm));
			info.setIconData(icon.getIconData());
			final long[] bytes = usage == null ? new long[] { TrafficStats.getUidRxBytes(app.uid),
					TrafficStats.getUidTxBytes(app.uid) } : usage.get(app.uid, new long[2]);
			info.setFlow(bytes[0]);
			info.setExtraFlow(bytes[1]);
			result.add(info);
		}
		Collections.sort(result, new Comparator<NetflowInfo>()
		{
			@Override
			public int compare(NetflowInfo a, NetflowInfo b)
			{
				// Comparing b before a sorts by total in descending order.
				return Long.compare(total(b), total(a));
			}
		});
		return result;
	}

	/**
	 * Received and sent bytes by uid over Wi-Fi and mobile since the phone started, or null when
	 * NetworkStatsManager cannot tell them.
	 */
	static SparseArray<long[]> queryUsage()
	{
		final NetworkStatsManager manager = (NetworkStatsManager) AppContext.getAppContext()
				.getSystemService(Context.NETWORK_STATS_SERVICE);
		final SparseArray<long[]> usage = new SparseArray<long[]>();
		final NetworkStats.Bucket bucket = new NetworkStats.Bucket();
		final long now = System.currentTimeMillis();
		try
		{
			for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE })
			{
				// The interval starts at boot time, found as the current time minus the time since
				// boot. At 1,000,000 ms with 400,000 ms since boot, it begins at 600,000.
				final NetworkStats stats = manager.querySummary(type, null, now - SystemClock.elapsedRealtime(), now);
				// Buckets for the same uid are added together, including across the Wi-Fi and
				// mobile passes.
				while (stats.getNextBucket(bucket))
				{
					long[] bytes = usage.get(bucket.getUid());
					if (bytes == null)
					{
						usage.put(bucket.getUid(), bytes = new long[2]);
					}
					bytes[0] += bucket.getRxBytes();
					bytes[1] += bucket.getTxBytes();
				}
				stats.close();
			}
		}
		catch (Exception e)
		{
			// Any failure throws away the partial sums and returns null.
			return null;
		}
		return usage;
	}

	static long total(NetflowInfo info)
	{
		// Negative values count as 0, so an unsupported reading does not lower the sum. Flows of
		// -1 and 500 total 500.
		return Math.max(0L, info.getFlow()) + Math.max(0L, info.getExtraFlow());
	}
}

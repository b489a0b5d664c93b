/*
 * When the scene is first shown, a JunkFileScanner starts. Its progress callback shows each path
 * and appends each APK it finds, checking types 1, 3 and 5; its result callback ends scanning
 * mode. The scanning flag controls both the row taps and the boost button: while it is set, taps
 * are ignored and the button goes back; afterwards, the button deletes the checked files through
 * FileUtil. Leaving the scene cancels a running scan. Every change to the list or to a check runs
 * refreshSummary, which updates the count and the checked size.
 */
package com.ucweb.master.ui.page;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ucweb.base.callback.ResultCallback;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.format.SizeFormatter;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.Pair;
import com.ucweb.master.appmanager.junk.JunkFileScanner;
import com.ucweb.master.base.device.FileUtil;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.model.AppInfo;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.ui.recycle.AppListAdapter;

import java.util.ArrayList;
import java.util.List;

import mobi.uclean.boost.R;

/**
 * Scene 113: the APK files on the storage. A scan lists them, checking those safe to delete
 * (installed, older than installed, incomplete); a row toggles its check and the button deletes
 * the checked files. While scanning the button leaves the page.
 */
public class ApkManagePage extends SceneViewBase
{
	/**
	 * The adapter is given this same list, so changes made here show after notifyDataSetChanged.
	 * Each scan clears the list first.
	 */
	final List<AppInfo> apks = new ArrayList<AppInfo>();
	final AppListAdapter adapter;
	final ClearPageView pageView;
	JunkFileScanner scanner;
	/**
	 * Set when a scan starts, and cleared when it completes or when the scene is left.
	 */
	boolean scanning;

	public ApkManagePage(Context context)
	{
		super(context);
		final ListView listView = new ListView(context);
		listView.setDividerHeight(0);
		adapter = new AppListAdapter(context, apks);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// During a scan rows cannot be toggled, so the checks set by the scan stay as they
				// are until it ends.
				if (!scanning)
				{
					final AppInfo apk = apks.get(position);
					apk.setSelected(!apk.isSelected());
					adapter.notifyDataSetChanged();
					refreshSummary();
				}
			}
		});

		pageView = new ClearPageView(context);
		pageView.setContentView(listView);
		pageView.getTitleBar().setTitle(getResources().getString(R.string.clear_apk));
		pageView.getTitleBar().setLeftButtonListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ServiceLocator.get(SceneManager.class).goBack();
			}
		});
		pageView.setBoostButtonListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (scanning)
				{
					ServiceLocator.get(SceneManager.class).goBack();
				}
				else
				{
					deleteSelected();
				}
			}
		});
		addView(pageView);
	}

	@Override
	public void onSceneShown(boolean again, EventParams params)
	{
		// Showing the scene again keeps the earlier list; only the first showing starts a scan.
		if (!again)
		{
			startScan();
		}
	}

	@Override
	public void onSceneLeave()
	{
		if (scanning)
		{
			// If the scene is shown again, the partial list stays and is not scanned again,
			// because onSceneShown scans only the first time.
			scanner.cancel();
			scanning = false;
			pageView.stopScanning(true);
		}
	}

	/** Scans the download folders, then the whole storage. */
	final void startScan()
	{
		apks.clear();
		adapter.notifyDataSetChanged();
		scanning = true;
		pageView.showScanning();
		// Empty strings blank the summary until the first APK is found.
		pageView.setSummary("", "");
		pageView.setProgressText(getResources().getString(R.string.scanning) + ": ", null);
		scanner = new JunkFileScanner();
		scanner.setProgressListener(new ResultCallback()
		{
			@Override
			public void onResult(Object result)
			{
				// The progress result pairs the path being scanned with an APK found there; the
				// APK is null when nothing was found.
				final Pair<String, AppInfo> found = (Pair<String, AppInfo>) result;
				pageView.setProgressText(getResources().getString(R.string.scanning) + ": ", found.first);
				if (found.second != null)
				{
					final int state = found.second.getType();
					// Only types 1, 3 and 5 start checked; any other type is added unchecked.
					found.second.setSelected(state == 1 || state == 3 || state == 5);
					apks.add(found.second);
					adapter.notifyDataSetChanged();
					refreshSummary();
				}
			}
		});
		scanner.setResultListener(new ResultCallback()
		{
			@Override
			public void onResult(Object result)
			{
				// This check keeps a result that arrives after onSceneLeave has cancelled the scan
				// from changing the page.
				if (scanning)
				{
					scanning = false;
					pageView.stopScanning(true);
					pageView.setBoostButtonText(getResources().getString(R.string.start_clean));
					refreshSummary();
				}
			}
		});
		scanner.execute(Boolean.TRUE);
	}

	final void refreshSummary()
	{
		// The total is a long and counts only checked files. For example, three APKs of 30, 12 and
		// 5 MB with the first two checked give a count of 3 and 42 MB selected.
		long size = 0;
		for (AppInfo apk : apks)
		{
			if (apk.isSelected())
			{
				size += apk.getSize();
			}
		}
		pageView.setSummary(getResources().getString(R.string.apk_count, apks.size()),
				getResources().getString(R.string.x_mb_selected, SizeFormatter.format(size, true)));
	}

	/** Deletes the checked files and drops them from the list once that is done. */
	final void deleteSelected()
	{
		final ArrayList<AppInfo> selected = new ArrayList<AppInfo>();
		final ArrayList<String> paths = new ArrayList<String>();
		for (AppInfo apk : apks)
		{
			if (apk.isSelected())
			{
				selected.add(apk);
				paths.add(apk.getFilePath());
			}
		}
		// With nothing checked, a toast is shown and nothing is logged or deleted.
		if (selected.isEmpty())
		{
			Toast.makeText(getContext(), R.string.clear_select_null, Toast.LENGTH_SHORT).show();
			return;
		}
		StatReporter.logEvent("APPManager.APKClean");
		pageView.startCleaning();
		// When done, the runnable removes exactly the entries captured here, whatever their check
		// state is by then, and then refreshes the list, the cleaning view and the summary.
		FileUtil.deleteFiles(paths, false, false, new Runnable()
		{
			@Override
			public void run()
			{
				apks.removeAll(selected);
				adapter.notifyDataSetChanged();
				pageView.stopCleaning(true);
				refreshSummary();
			}
		});
	}
}

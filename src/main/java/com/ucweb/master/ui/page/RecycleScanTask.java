/*
 * Scans a directory in the background, turning each APK file into an AppInfo with its label,
 * package, icon, path and size, and hands the list to the recycle page, where it replaces the
 * rows. The page calls start, which passes the directory to execute, and stop, which cancels; the
 * finished list refreshes the page's adapter.
 */
package com.ucweb.master.ui.page;

import com.ucweb.base.format.SizeFormatter;
import com.ucweb.base.task.BackgroundTask;
import com.ucweb.master.model.AppInfo;
import com.ucweb.master.utils.component.ApkInfo;
import com.ucweb.master.utils.component.ApkUtils;

import java.io.File;
import java.util.ArrayList;

import mobi.uclean.boost.R;

/**
 * Lists the apps kept in the recycle bin, the APK files in the app's "recycle" folder on the
 * external storage, into the recycle page. With none the page shows its empty text.
 */
final class RecycleScanTask extends BackgroundTask<Object, Object, ArrayList<AppInfo>>
{
	final AppRecyclePage page;

	RecycleScanTask(AppRecyclePage page)
	{
		this.page = page;
	}

	final void start()
	{
		execute(page.getContext().getExternalFilesDir("recycle"));
	}

	final void stop()
	{
		cancel();
	}

	@Override
	protected void doInBackground(Object dir)
	{
		final ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		// A null directory, which getExternalFilesDir gives when storage is unavailable, or a null
		// from listFiles leaves the list empty, so the page shows its empty text.
		final File[] files = dir == null ? null : ((File) dir).listFiles();
		if (files != null)
		{
			for (File file : files)
			{
				// Checked for each file so stop() ends the scan between parses, returning before
				// any list is handed over.
				if (isCancelled())
				{
					return;
				}
				if (!file.isFile() || !ApkUtils.isApk(file.getPath()))
				{
					continue;
				}
				final ApkInfo apk = ApkUtils.parse(file.getPath());
				final AppInfo app = new AppInfo();
				// An APK with no label is named by its file name.
				app.setName(apk.label != null ? apk.label : file.getName());
				app.setPackageName(apk.packageName);
				app.setIcon(apk.icon);
				app.setPath(file.getAbsolutePath());
				app.setSize(file.length());
				app.setSummary(SizeFormatter.format(file.length(), true));
				apps.add(app);
			}
		}
		cancel(apps);
	}

	@Override
	protected void onPostExecute(ArrayList<AppInfo> apps)
	{
		// A null list leaves the page's rows as they were.
		if (apps == null)
		{
			return;
		}
		page.apps.clear();
		page.apps.addAll(apps);
		page.adapter.notifyDataSetChanged();
		if (apps.isEmpty())
		{
			page.emptyView.setText(R.string.recyle_not_scan_app);
			page.showEmptyState();
		}
	}
}

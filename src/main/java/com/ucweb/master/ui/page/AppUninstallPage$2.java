package com.ucweb.master.ui.page;

import android.graphics.drawable.Drawable;

import com.ucweb.base.Assertions;
import com.ucweb.base.util.Pair;
import com.ucweb.base.callback.ResultCallback;
import com.ucweb.master.model.AppInfo;

import mobi.uclean.boost.R;

final class AppUninstallPage$2 implements ResultCallback {
	Drawable icon;
	final AppUninstallPage page;

	AppUninstallPage$2(AppUninstallPage page) {
		this.page = page;
	}

	@Override
	public final void onResult(Object result) {
		Pair progress = (Pair) result;
		if (page.state == AppUninstallPage.STATE_SCANNING) {
			AppInfo app = (AppInfo) progress.second;
			if (app.getIcon() == null) {
				// One default icon is loaded on first need and shared by all apps without one.
				if (icon == null) {
					icon = page.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
				}
				app.setIcon(icon);
			}
			// Type 0 is user, 1 is system, 2 is residual; any other type fails the assertion.
			switch (app.getType()) {
				case 0:
					page.userApps.add(app);
					break;
				case 1:
					page.systemApps.add(app);
					break;
				case 2:
					page.residualApps.add(app);
					break;
				default:
					Assertions.check(false, "");
					break;
			}
			page.adapter.notifyDataSetChanged();
			// The size part stays empty until the scan finishes.
			page.pageView.setSummary(page.getResources().getString(R.string.uninstall_app_total_count,
					page.systemApps.size() + page.userApps.size()), "");
			page.pageView.setProgressText(page.getResources().getString(R.string.scanning) + ": ",
					(CharSequence) progress.first);
		}
	}
}

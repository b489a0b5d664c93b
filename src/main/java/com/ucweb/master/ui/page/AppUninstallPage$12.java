package com.ucweb.master.ui.page;

import android.app.Activity;
import android.widget.Toast;

import com.ucweb.base.callback.ResultCallback;
import com.ucweb.master.model.AppInfo;
import com.ucweb.master.ui.view.LoadingDialog;
import com.ucweb.master.utils.AppUtils;

import mobi.uclean.boost.R;

final class AppUninstallPage$12 implements ResultCallback {
	final AppUninstallPage page;

	AppUninstallPage$12(AppUninstallPage page) {
		this.page = page;
	}

	@Override
	public final void onResult(Object result) {
		if ((Boolean) result) {
			if (page.cleanQueue != null && page.cleanQueue.size() > 0) {
				page.loadingDialog = new LoadingDialog(page.getContext(), R.string.app_uninstall_loading);
				page.loadingDialog.show();
				page.startUninstallTasks();
			} else {
				Toast.makeText(page.getContext(), R.string.clear_select_null, Toast.LENGTH_SHORT).show();
				page.state = AppUninstallPage.STATE_SCANNED;
				page.cleanQueue = null;
			}
		} else if (page.cleanQueue.size() > 0) {
			AppInfo app = page.cleanQueue.get(0);
			if (!AppUtils.launchUninstall((Activity) page.getContext(), app.getPackageName())) {
				Toast.makeText(page.getContext(), R.string.app_uninstall_failed, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(page.getContext(), R.string.clear_select_null, Toast.LENGTH_SHORT).show();
			page.state = AppUninstallPage.STATE_SCANNED;
			page.cleanQueue = null;
		}
	}
}

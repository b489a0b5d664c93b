package com.ucweb.master.ui.page;

import com.ucweb.base.callback.ResultCallback;
import com.ucweb.master.model.AppInfo;

/**
 * The result of disabling (or enabling) a system app: on success the app's enabled flag is turned
 * over, then AppUninstallPage$10$1$1 reports the outcome to the page.
 */
final class AppUninstallPage$10$1 implements ResultCallback {
	final AppUninstallPage$10 task;
	private final AppInfo app;

	AppUninstallPage$10$1(AppUninstallPage$10 task, AppInfo app) {
		this.task = task;
		this.app = app;
	}

	@Override
	public final void onResult(Object result) {
		if ((Boolean) result) {
			app.setEnabled(!app.isEnabled());
		}
		new AppUninstallPage$10$1$1(this, app).onResult(result);
	}
}

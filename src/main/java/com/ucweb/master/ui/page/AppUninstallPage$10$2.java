package com.ucweb.master.ui.page;

import com.ucweb.base.callback.ResultCallback;
import com.ucweb.master.model.AppInfo;

final class AppUninstallPage$10$2 implements ResultCallback {
	final AppUninstallPage$10 task;
	private final AppInfo app;

	AppUninstallPage$10$2(AppUninstallPage$10 task, AppInfo app) {
		this.task = task;
		this.app = app;
	}

	@Override
	public final void onResult(Object result) {
		Boolean success = (Boolean) result;
		task.page.onAppProcessed(app, success);
		AppUninstallPage$10.cancelTask(task);
	}
}

package com.ucweb.master.ui.page;

import com.ucweb.base.callback.ResultCallback;
import com.ucweb.master.model.AppInfo;

final class AppUninstallPage$10$1$1 implements ResultCallback {
	final AppUninstallPage$10$1 owner;
	private final AppInfo app;
	
	AppUninstallPage$10$1$1(AppUninstallPage$10$1 owner, AppInfo app) {
		this.owner = owner;
		this.app = app;
	}

	@Override
	public final void onResult(Object result) {
		Boolean success = (Boolean) result;
        owner.task.page.onAppProcessed(app, success);
        AppUninstallPage$10.cancelTask(owner.task);
	}
}

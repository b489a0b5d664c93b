package com.ucweb.master.ui.page;

import com.ucweb.base.task.BackgroundTask;
import com.ucweb.master.model.AppInfo;
import com.ucweb.master.utils.AppUtils;

/**
 * Runs once for each queued app. Type 0 is uninstalled and type 1 is disabled. Other types never
 * report back through onAppProcessed.
 */
final class AppUninstallPage$10 extends BackgroundTask {
	final AppUninstallPage page;
	
	AppUninstallPage$10(AppUninstallPage page) {
		this.page = page;
	}

	/**
	 * Lets the result callbacks cancel this task once the app's outcome is known.
	 */
	static Object cancelTask(AppUninstallPage$10 task) {
		return task.cancel(null);
	}

	@Override
	protected final void doInBackground(Object item) {
		AppInfo app = (AppInfo) item;
		// arg1 is the queue length and arg2 is this app's index.
		page.sendMessage(AppUninstallPage.MSG_PROGRESS, page.cleanQueue.size(), page.cleanQueue.indexOf(app), 0L);
        switch (app.getType()) {
            case 0:
                AppUtils.uninstallApp(app, new AppUninstallPage$10$2(this, app));
                break;

            case 1:
                AppUtils.disableApp(app, new AppUninstallPage$10$1(this, app));
                break;

            default:
                break;
        }
	}
}

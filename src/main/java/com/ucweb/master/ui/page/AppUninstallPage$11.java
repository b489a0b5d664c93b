package com.ucweb.master.ui.page;

import com.ucweb.base.callback.ResultCallback;

/**
 * Hears the end of the queued uninstall run and ends the clean on the page's handler.
 */
final class AppUninstallPage$11 implements ResultCallback {
	final AppUninstallPage page;

	AppUninstallPage$11(AppUninstallPage page) {
		this.page = page;
	}

	@Override
	public final void onResult(Object result) {
		page.sendMessage(AppUninstallPage.MSG_CLEAN_END, 0, 0, 0L);
	}
}

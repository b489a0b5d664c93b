package com.ucweb.master.ui.page;

import com.ucweb.base.callback.ResultCallback;

final class AppUninstallPage$3 implements ResultCallback {
	final AppUninstallPage page;

	AppUninstallPage$3(AppUninstallPage page) {
		this.page = page;
	}

	@Override
	public final void onResult(Object result) {
		page.onScanFinished();
	}
}

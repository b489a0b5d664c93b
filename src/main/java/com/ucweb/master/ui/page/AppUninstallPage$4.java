package com.ucweb.master.ui.page;

import com.ucweb.master.base.scan.ScanProgressListener;

final class AppUninstallPage$4 implements ScanProgressListener {
	final AppUninstallPage page;

	AppUninstallPage$4(AppUninstallPage page) {
		this.page = page;
	}

	@Override
	public final void onProgress(int stage) {
		page.scanStage = stage;
		page.startScan();
	}
}

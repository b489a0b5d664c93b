package com.ucweb.master.ui.page;

import com.ucweb.master.model.AppInfo;

import java.util.List;

/**
 * Gives the adapter the page's live lists. Changes show after notifyDataSetChanged.
 */
final class AppUninstallPage$8 implements UninstallListSource {
	final AppUninstallPage page;
	
	AppUninstallPage$8(AppUninstallPage page) {
		this.page = page;
	}

	@Override
	public final List<AppInfo> getUserApps() {
		return page.userApps;
	}

	@Override
	public final List<AppInfo> getSystemApps() {
		return page.systemApps;
	}

	@Override
	public final List<AppInfo> getResidualApps() {
		return page.residualApps;
	}
}

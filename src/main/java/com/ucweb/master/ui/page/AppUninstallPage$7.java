package com.ucweb.master.ui.page;

import com.ucweb.base.event.listener.ActionListener;

final class AppUninstallPage$7 implements ActionListener {
	final AppUninstallPage page;
	
	AppUninstallPage$7(AppUninstallPage page) {
		this.page = page;
	}

	@Override
	public final void onAction() {
        switch (page.state) {
        case AppUninstallPage.STATE_SCANNING:
            if (page.scanner.canExecute()) {
                page.adapter.refreshItems();
                page.scanner.execute();
            }
            break;
        default:
            break;
        }
	}
}

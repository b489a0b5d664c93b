package com.ucweb.master.ui.page;

import android.view.View;

import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.stat2.StatReporter;

final class AppUninstallPage$5 implements View.OnClickListener {
	final AppUninstallPage page;
	
	AppUninstallPage$5(AppUninstallPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
        switch (page.state) {
            // State moves to CLEANING before the run starts, so further clicks do nothing until
            // the run ends.
            case AppUninstallPage.STATE_SCANNED:
            case AppUninstallPage.STATE_END_CLEAN:
                StatReporter.logEvent("uninstall.start.clean");
                page.state = AppUninstallPage.STATE_CLEANING;
                page.startClean();
                page.updateActionButton();
                break;

            // Stopping a scan leaves the scene; onSceneHide then cancels the loader.
            case AppUninstallPage.STATE_SCANNING:
                StatReporter.logEvent("uninstall.stop.scaning");
                ServiceLocator.get(SceneManager.class).goBack();
                break;

            default:
                break;
        }
	}
}

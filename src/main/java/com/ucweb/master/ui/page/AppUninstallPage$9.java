package com.ucweb.master.ui.page;

import android.view.View;

import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.main.scene.SceneManager;

final class AppUninstallPage$9 implements View.OnClickListener {
	final AppUninstallPage page;

	AppUninstallPage$9(AppUninstallPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		ServiceLocator.get(SceneManager.class).goBack();
	}
}

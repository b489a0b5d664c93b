/*
 * Reacts to the fully-removed package broadcast by handing the removed package's name to the
 * ResidualCleaner service, which looks for the files it left behind.
 */
package com.ucweb.master.fileclean.residual;

import android.content.Context;
import android.content.Intent;

import com.ucweb.base.app.BroadcastReceiverBase;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.main.MainProcess;

/**
 * Looks for the files an app left behind once the user has uninstalled it.
 */
public final class PackageRemovedReceiver extends BroadcastReceiverBase
{
	public PackageRemovedReceiver()
	{
		// Keeps the app up after onReceive while the scan runs.
		super(true, MainProcess.class);
	}

	@Override
	protected void onReceiveIntent(Context context, Intent intent)
	{
		// Sent once an app and its data are gone, not when an app is updated.
		if (Intent.ACTION_PACKAGE_FULLY_REMOVED.equals(intent.getAction()) && intent.getData() != null)
		{
			// For a package URI the scheme-specific part is the bare name: package:com.example.app
			// gives com.example.app.
			ServiceLocator.get(ResidualCleaner.class).startClean(intent.getData().getSchemeSpecificPart());
		}
	}
}

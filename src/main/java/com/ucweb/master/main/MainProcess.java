/*
 * Hooks the app's main process life cycle. Creation looks up ThemeHolder and starts the daemon
 * component, each start begins foreground tracking for statistics, and stop halts the daemon and
 * removes its registration before the superclass runs its own stop.
 */
package com.ucweb.master.main;

import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.base.app.NativeAppProcess;
import com.ucweb.master.daemon.DaemonComponent;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.ui.theme.ThemeHolder;

public class MainProcess extends NativeAppProcess {
	protected MainProcess() {
		super(a.a.a.a.a_2.a, new String[] { "gulper" });
	}

	@Override
	protected final void onProcessCreate() {
		super.onProcessCreate();
		ServiceLocator.get(ThemeHolder.class);
		DaemonComponent.start();
	}

	@Override
	protected final void onProcessStart() {
		super.onProcessStart();
		StatReporter.trackForeground();
	}

	@Override
	protected final void onProcessStop() {
		DaemonComponent.stop();
		// The stopped components are constructed again, and so registered, when next used.
		ServiceLocator.unregister(DaemonComponent.class);
		super.onProcessStop();
	}
}

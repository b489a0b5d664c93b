/*
 * Runs a ForegroundWatcher on its own thread while the service is started and the screen is on.
 * onStart launches a watcher and subscribes to screen events. The screen listener starts a fresh
 * watcher when the screen turns on and stops the current one otherwise. onStop stops the watcher
 * and unsubscribes. The three action strings are the broadcasts the watcher sends.
 */
package com.ucweb.master.service;

import android.os.IBinder;

import com.ucweb.base.AppContext;
import com.ucweb.base.app.ServiceBase;
import com.ucweb.base.app.ServiceDelegate;
import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.utils.component.ScreenStateReceiver;

public final class StateMonitorService extends ServiceDelegate {
    private ForegroundWatcher watcher;

    public StateMonitorService(final ServiceBase service) {
        super(HostService.class);
        // Must be set before startWatcher, since ForegroundWatcher's constructor uses it to query
        // launchers and send broadcasts.
        this.serviceBase = service;

    }

    @Override
    public final void onStart() {
        super.onStart();
        startWatcher();
        ServiceLocator.getService(ScreenStateReceiver.class).addListener(this.screenListener);
    }

    @Override
    public final IBinder onBindService() {
        // Not bindable; a bind gets a null binder.
        return null;
    }

    @Override
    public final void onStop() {
        if (this.watcher != null) {
            // Stopping is cooperative: the thread exits after its current pass and sleep, and
            // clearing the reference lets the next startWatcher create a new watcher.
            this.watcher.stopRequested = true;
            this.watcher = null;
        }
        ServiceLocator.getService(ScreenStateReceiver.class).removeListener(this.screenListener);
        super.onStop();
    }

    public final void startWatcher() {
        this.watcher = new ForegroundWatcher(this);
        // The watcher's constructor runs on the calling thread, so the initial broadcast goes out
        // before the polling thread starts.
        new Thread(this.watcher).start();
    }

    public final void stopWatcher() {
        if (this.watcher != null) {
            this.watcher.stopRequested = true;
            this.watcher = null;
        }
    }

    /**
     * Built from the app's package name when the class initializes, so AppContext must already
     * hold the context by then.
     */
    public static final String ACTION_STATE_HOME = (String.valueOf(AppContext.getAppContext().getPackageName()) + ".ACTION_STATE_HOME");
    public static final String ACTION_STATE_INNER = (String.valueOf(AppContext.getAppContext().getPackageName()) + ".ACTION_STATE_INNER");
    public static final String ACTION_STATE_OTHER = (String.valueOf(AppContext.getAppContext().getPackageName()) + ".ACTION_STATE_OTHER");
    final ServiceBase serviceBase;
    EventListener screenListener = new EventListener() {
        @Override
        public void onEvent(Object source, int event, Object screenOn) {
            // Anything other than Boolean.TRUE, including null, is treated as screen off.
            if (Boolean.TRUE.equals(screenOn)) {
                startWatcher();
            } else {
                stopWatcher();
            }
        }
    };
}

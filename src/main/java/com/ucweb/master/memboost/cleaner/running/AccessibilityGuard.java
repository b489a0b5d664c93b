/*
 * Tracks one request to bring up the boost accessibility service: enable registers a lifecycle
 * listener, sends the task description and posts a 5000 ms timeout, and the listener and timeout
 * task clear the shared enabled and serviceConnected flags when the request ends.
 */
package com.ucweb.master.memboost.cleaner.running;

import com.ucweb.base.AppContext;
import com.ucweb.base.MainHandler;
import com.ucweb.base.app.App;
import com.ucweb.base.app.StateTransitionChecker;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.base.androidsettings.auto.AutoExecutorController;
import com.ucweb.master.memboost.utils.cleaner.running.killer.superboost.accessibility.BoostAccessibilityService;

import mobi.uclean.boost.R;

class AccessibilityGuard {

    boolean enabled = false;
    boolean serviceConnected = false;
    Runnable timeoutTask;
    StateTransitionChecker stateListener;

    /**
     * While enabled is still true a repeat call does nothing, so the listener is registered and
     * the timeout posted only once per request.
     */
    public final void enable() {
        if (!enabled) {
            enabled = true;
            App.appLifecycle.getStateNotifier().register(stateListener);
            ServiceLocator.get(AutoExecutorController.class)
                    .sendTaskInfo(BoostAccessibilityService.class.getName(),
                            AppContext.getAppContext().getResources()
                                    .getString(R.string.accessibility_desc));
            MainHandler.postDelayed(timeoutTask, 5000);
        }
    }

    private AccessibilityGuard() {
        stateListener = new AccessibilityStateListener(this);
        timeoutTask = new AccessibilityTimeoutTask(this);
    }


}

/*
 * Reacts to lifecycle states for an AccessibilityGuard: state 5 records that the service connected
 * and removes the pending timeout, and a later state 2 cancels the auto-executor task, unregisters
 * this listener and resets both guard flags.
 */
package com.ucweb.master.memboost.cleaner.running;

import com.ucweb.base.MainHandler;
import com.ucweb.base.app.App;
import com.ucweb.base.app.StateTransitionChecker;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.base.androidsettings.auto.AutoExecutorController;

final class AccessibilityStateListener extends StateTransitionChecker {

    final AccessibilityGuard box;

    AccessibilityStateListener(AccessibilityGuard box) {
        this.box = box;
    }

    @Override
    public void onStateChanged(int state) {
        switch (state) {
            case 2:
                // State 2 before any state 5 is ignored, so the listener stays registered.
                if (box.serviceConnected) {
                    ServiceLocator.get(AutoExecutorController.class)
                            .sendCancel();
                    App.appLifecycle.getStateNotifier().unregister(this);
                    box.enabled = false;
                    box.serviceConnected = false;
                }
                break;
            case 5:
                box.serviceConnected = true;
                MainHandler.removeTask(box.timeoutTask);
                break;
        }
    }
}

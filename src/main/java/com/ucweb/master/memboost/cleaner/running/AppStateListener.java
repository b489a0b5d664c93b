/*
 * Lifecycle listener registered by MemBoostRunner: each state 3 makes the runner recompute its
 * mode through checkSettingsAsync, and other states are ignored.
 */
package com.ucweb.master.memboost.cleaner.running;

import com.ucweb.base.app.StateTransitionChecker;

final class AppStateListener extends StateTransitionChecker {

    final MemBoostRunner runner;


    AppStateListener(MemBoostRunner runner) {
        this.runner = runner;
    }

    @Override
    public void onStateChanged(int state) {
        switch (state) {
            case 3:
                runner.checkSettingsAsync();
                break;
        }
    }
}

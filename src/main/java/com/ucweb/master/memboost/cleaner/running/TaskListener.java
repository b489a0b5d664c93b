/*
 * Passed to loadModels by MemBoostRunner.startScan. When it fires in STATE_ATTACHED it starts the
 * deferred scan with event 1; in STATE_CANCELLING it raises event 4 and returns to idle. Other
 * states, such as STATE_INITIALIZING after stopScan, do nothing.
 */
package com.ucweb.master.memboost.cleaner.running;

import com.ucweb.base.event.listener.ActionListener;

final class TaskListener implements ActionListener {
    final MemBoostRunner runner;

    TaskListener(MemBoostRunner runner) {
        this.runner = runner;
    }

    @Override
    public void onAction() {
        switch (runner.state) {
            case MemBoostRunner.STATE_ATTACHED:
                runner.scanProcesses();
                runner.postEvent(1, null);
                runner.state = MemBoostRunner.STATE_SCANNING;
                break;
            case MemBoostRunner.STATE_CANCELLING:
                runner.postEvent(4, null);
                runner.state = MemBoostRunner.STATE_IDLE;
                break;
        }
    }
}

/*
 * Turns callbacks from the runner's ProcessKiller into runner events: event 12 for each killed
 * item while boosting. On finish it records the released size, detaches and drops the killer, and
 * moves to STATE_NOTIFY_DONE with event 13.
 */
package com.ucweb.master.memboost.cleaner.running;

import com.ucweb.master.memboost.utils.cleaner.running.RunningAppInfo;
import com.ucweb.master.memboost.utils.cleaner.running.killer.KillListener;
import com.ucweb.master.utils.StorageUtils;

final class ItemKillListener implements KillListener {
    final MemBoostRunner runner;

    ItemKillListener(MemBoostRunner runner) {
        this.runner = runner;
    }

    @Override
    public void onStart() {}

    @Override
    public void onItemKilled(RunningAppInfo item) {
        switch (runner.state) {
            case MemBoostRunner.STATE_BOOSTING:
                runner.postEvent(12, null);
                break;
        }
    }

    @Override
    public void onFinished() {
        // Finishing counts while boosting or after cancelBoost moved to STATE_COMPLETING; in any
        // other state the killer is left attached.
        switch (runner.state) {
            case MemBoostRunner.STATE_BOOSTING:
            case MemBoostRunner.STATE_COMPLETING:
                StorageUtils.recordReleasedSize(runner.selectedMemory);
                runner.killer.setKillListener(null);
                runner.killer = null;
                runner.state = MemBoostRunner.STATE_NOTIFY_DONE;
                runner.postEvent(13, null);
                break;
        }
    }
}

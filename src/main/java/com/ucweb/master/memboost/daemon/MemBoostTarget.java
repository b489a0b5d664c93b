package com.ucweb.master.memboost.daemon;

import android.os.Bundle;

import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.daemon.DaemonClient;
import com.ucweb.master.memboost.cleaner.running.MemBoostRunner;

/**
 * Daemon client of the clean alarm: message 4 runs a memory boost with no screen, in which the
 * runner boosts by itself once its scan is done.
 */
public class MemBoostTarget extends DaemonClient {
    @Override
    protected final void onMessage(final int what, final int arg1, final Bundle data) {
        switch (what) {
            case 4: {
                final MemBoostRunner runner = ServiceLocator.get(MemBoostRunner.class);
                runner.setBoostLevel(4);
                runner.reset();
                runner.startScan();
                break;
            }
        }
    }
}

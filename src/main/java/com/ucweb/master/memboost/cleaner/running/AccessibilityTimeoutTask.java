/*
 * Runs if the guard's 5000 ms wait ends before state 5 removes it; it logs a timeout event and
 * clears enabled so enable works again.
 */
package com.ucweb.master.memboost.cleaner.running;

import com.ucweb.master.stat2.StatReporter;

final class AccessibilityTimeoutTask implements Runnable {
    final AccessibilityGuard box;

    AccessibilityTimeoutTask(AccessibilityGuard box) {
        this.box = box;
    }

    @Override
    public void run() {
        boolean connected = box.serviceConnected;
        StatReporter.logEvent("memory.config.timeout");
        box.enabled = false;
    }
}

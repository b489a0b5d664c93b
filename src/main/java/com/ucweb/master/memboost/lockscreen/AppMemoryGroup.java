package com.ucweb.master.memboost.lockscreen;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * The processes of one package that a screen-off clean stopped, with the time of the snapshot.
 */
final class AppMemoryGroup {
    final String packageName;
    final List<ProcessMemoryEntry> processes = new ArrayList<ProcessMemoryEntry>();
    /**
     * Elapsed realtime in ms when the snapshot was taken.
     */
    final long createdAt = SystemClock.elapsedRealtime();

    AppMemoryGroup(final String packageName) {
        this.packageName = packageName;
    }

    final boolean isEmpty() {
        return this.processes.isEmpty();
    }
}

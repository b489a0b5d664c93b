/*
 * Runs a queued save on the main handler: it serializes the current value and starts an async
 * write to the data file.
 */
package com.ucweb.data;

import com.ucweb.base.util.FileChecks;

final class SaveRunnable implements Runnable {
    final PersistentData data;
    SaveRunnable(PersistentData pd) {
        data = pd;
    }
    @Override
    public final void run() {
        // The callback is made once and reused by every later save.
        if (data.saveTask == null) {
            data.saveTask = new SaveCallback(data);
        }
        PersistentData.onBeforeSave();
        // flag bit 4 is handed to the save as its option
        data.writer = FileChecks.saveAsync
        ( FileChecks.joinPath(new String[] {FileChecks.appDir, data.getFileName()})
        , 0 != (data.flags & 4), data.saveTask
        , new Object[] {data.value.serialize()});
        // Cleared only after the value is serialized, so a later save() can queue the next write.
        data.saveQueued = false;
    }
}

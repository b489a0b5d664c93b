/*
 * Drives one residual-file scan at a time. startClean creates a CleanTask and hands it to the
 * daemon component. The anonymous listener then takes ScanController events for that task id,
 * gathers residual files into pendingFiles, and on completion starts a JunkSizeTask. The task
 * field is the shared state: it is non-null while a scan is outstanding and reset to null by the
 * completion event.
 */
package com.ucweb.master.fileclean.residual;

import com.ucweb.base.Assertions;
import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.daemon.DaemonComponent;
import com.ucweb.master.fileclean.model.scan2.ScanController;

import java.util.ArrayList;
import java.util.Collection;

public class ResidualCleaner {
    private final static String TAG = ResidualCleaner.class.getSimpleName();
    CleanTask task;
    final ArrayList<String> pendingFiles = new ArrayList<String>();
    final EventListener listener = new EventListener() {
        @Override
        public final void onEvent(Object source, int eventType, Object data) {
            EventParams params = (EventParams) data;
            // Events for other task ids are ignored; -1 is the fallback when the event carries no
            // id.
            if (params.get(11, Integer.valueOf(-1)).intValue() == task.taskId) {
                switch (eventType) {
                    default: {
                        Assertions.check(false, "");
                        break;
                    }
                    case 1: {
                        Collection<String> scanned = (Collection<String>) params.get(7);
                        if (scanned == null) {
                            scanned = new ArrayList<String>();
                        }
                        scanned.add((String) params.get(0, ""));
                        // Residual files are kept only when the scanned collection, plus the path
                        // under key 0, includes this task's path.
                        if (!scanned.contains(task.path)) break;
                        Collection<String> residualFiles = params.get(12, null);
                        if (residualFiles == null) break;
                        pendingFiles.addAll(residualFiles);
                        break;
                    }
                    case 2: {
                        if (!pendingFiles.isEmpty()) {
                            new JunkSizeTask(pendingFiles, task.path).execute(new Void[0]);
                        }
                        // Clearing the messenger and nulling task lets the next startClean begin a
                        // new scan; while task is set, startClean starts nothing.
                        ServiceLocator.get(ScanController.class).getMessenger().clear();
                        task = null;
                    }
                }
            }
        }
    };

    private ResidualCleaner() {
    }

    public final void startClean(String pkgName) {
        if (this.task != null) {
            Object[] args = new Object[]{pkgName};
        } else {
            Object[] args = new Object[]{pkgName};
            this.pendingFiles.clear();
            DaemonComponent.startWithCallback(this.task = new CleanTask(this, pkgName));
        }
    }
}

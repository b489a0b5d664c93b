/*
 * Runs file scans on behalf of ScanController and keeps a queue of scan tasks in which only the
 * head runs. A start message creates a task, or reuses the one the daemon started itself, and tags
 * it with the caller's id. A finish event from the head removes it and starts the next one, so a
 * request that arrives while another task is stopping waits its turn. Results from a scan with id
 * 0 have no caller yet and are buffered until a client asks for an advanced scan and takes over
 * that task. A client request that stops the daemon's own advanced scan makes that scan run again
 * once the queue is empty.
 */
package com.ucweb.master.fileclean.model.scan2;

import android.os.Bundle;

import com.ucweb.base.Assertions;
import com.ucweb.base.app.App;
import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.util.StringUtils;
import com.ucweb.master.daemon.DaemonClient;
import com.ucweb.master.fileclean.model.scan.BaseScanTask;
import com.ucweb.master.fileclean.model.scan.CategoryScanTask;
import com.ucweb.master.fileclean.model.scan.FullScanTask;
import com.ucweb.master.fileclean.model.scan.ScanTask;
import com.ucweb.master.stat2.StatReporter;

import java.util.ArrayList;
import java.util.Collection;

public class ScanDaemon extends DaemonClient {

    static final String TAG = ScanDaemon.class.getSimpleName();

    /**
     * Result bundles from a task with id 0, held for the client that later claims it. They are
     * cleared whenever any task finishes.
     */
    final ArrayList<Bundle> results = new ArrayList<Bundle>();

    /**
     * Index 0 is the task that may run. A stopped task stays here until its finish event removes
     * it.
     */
    final ArrayList<BaseScanTask> tasks = new ArrayList<BaseScanTask>();

    /**
     * Set when a client request stops the daemon's own advanced scan, so that scan starts again
     * after the queue empties.
     */
    boolean restartPending;

    public ScanDaemon() {
        // After an upgrade, the daemon starts an advanced scan with id 0 on its own.
        if (App.getUpgradeType() != App.UPGRADE_TYPE_NONE) {
            onMessage(0, 0, null);
        }
    }

    // Messages: 0 advanced scan, 4 standard scan, 6 package scan, 1 and 5 stop.
    // A task id of 0 marks a scan the daemon started on its own.
    @Override
    protected final void onMessage(int message, int param1, Bundle data) {
        switch (message) {
        case 0:
        case 4:
        case 6: {
            // A self-start is dropped whenever any task is queued; a client request always goes
            // ahead.
            if (param1 != 0 || tasks.isEmpty()) {
                BaseScanTask task = null;
                if (!tasks.isEmpty()) {
                    task = tasks.get(0);
                    if (task instanceof FullScanTask && task.id == 0 && message == 0) {
                        // Reuse the advanced task the daemon started itself.
                    } else if (task.isRunning()) {
                        if (task instanceof FullScanTask && task.id == 0) {
                            restartPending = true;
                            StatReporter.logEvent("AdvancedClean.Daemon.DaemonScanSwitch");
                        }
                        // The stopped task stays at the head until its finish event, so the new
                        // task queued below does not start until then.
                        task.stop();
                        task = null;
                    } else {
                        // A task that is not running is dropped at once and replaced.
                        task.getDispatcher().removeAllListeners();
                        tasks.remove(task);
                        task = null;
                    }
                }
                if (task == null) {
                    switch (message) {
                    case 0: {
                        task = new FullScanTask();
                    } break;
                    case 4: {
                        task = new ScanTask();
                    } break;
                    case 6: {
                        String pkgName = data.getString("KEY_PKG");
                        task = new CategoryScanTask(pkgName);
                    } break;
                    default:
                        Assertions.assertTrue(false, "");
                    }
                    tasks.add(task);
                }
                // For a reused task, this switches it from buffering results to sending them
                // straight to the new caller.
                task.id = param1;
                if (task.isRunning() && message == 0) {
                    // Resend the results buffered while the task ran on its own.
                    for (Bundle bundle : results) {
                        sendToDaemon(2, task.id, bundle);
                    }
                    results.clear();
                } else {
                    // A new task starts only when it is the head; otherwise it waits for the
                    // finish handler to start it.
                    if (tasks.get(0) == task) {
                        startTask(task);
                    }
                }
            }
        } break;
        case 1:
        case 5: {
            BaseScanTask task = null;
            // Stop matches by id over the whole queue; if no task has that id, nothing happens.
            for (BaseScanTask t : tasks) {
                if (t.id == param1) {
                    task = t;
                    break;
                }
            }
            if (task != null) {
                task.stop();
            }
        } break;
        }
    }

    private final EventListener taskEventListener = new EventListener() {

        @Override
        public final void onEvent(Object srvr, int id, Object event) {
            int msg = -1;
            Bundle data = null;
            EventParams params = (EventParams) event;
            // Events from any source other than a BaseScanTask leave msg at -1, so nothing is
            // sent.
            BaseScanTask task = srvr instanceof BaseScanTask ? (BaseScanTask) srvr : null;
            if (task != null) {
                switch (id) {
                case 1: {
                    data = new Bundle();
                    // Missing entries default to -1 or an empty name; empty names and absent lists
                    // are left out of the bundle.
                    data.putInt("KEY_GROUP_TYPE", params.get(13, -1));
                    data.putLong("KEY_RULE_ID", params.get(5, -1L));
                    data.putLong("KEY_TAG_ID", params.get(6, -1L));
                    String pkgName = params.get(0, "");
                    if (!StringUtils.isEmpty(pkgName)) {
                        data.putString("KEY_PKG", pkgName);
                    }
                    Collection<String> values = params.get(7, null);
                    if (values != null) {
                        data.putStringArray("KEY_PKG_ALIAS", values.toArray(new String[values.size()]));
                    }
                    values = params.get(12, null);
                    if (values != null) {
                        data.putStringArray("KEY_RULE_PATH_LIST", values.toArray(new String[values.size()]));
                    }
                    // No caller owns a task with id 0, so its results are buffered instead of
                    // sent.
                    if (task.id == 0) {
                        results.add(data);
                    } else {
                        msg = 2;
                    }
                } break;
                case 2: {
                    if (task.id != 0) {
                        msg = 3;
                    }
                    // Buffered results are dropped here, so a self-started scan that finishes
                    // before a client claims it leaves nothing to forward.
                    results.clear();
                    task.getDispatcher().removeAllListeners();
                    tasks.remove(task);
                    String timeKey = null;
                    String completeKey = null;
                    if (task instanceof FullScanTask) {
                        timeKey = task.id == 0 ? "AdvancedClean.Daemon.DaemonScanTime" : "AdvancedClean.Daemon.ScanTime";
                        completeKey = "AdvancedClean.Daemon.ScanComplete";
                    } else if (task instanceof ScanTask) {
                        timeKey = "StandardClean.Daemon.ScanTime";
                        completeKey = "StandardClean.Daemon.ScanComplete";
                    }
                    if (timeKey != null) {
                        task.startWorkFor(timeKey);
                    }
                    if (completeKey != null) {
                        StatReporter.logEvent(completeKey);
                    }
                    // The next head starts before the finish message below is sent for the old
                    // task.
                    if (!tasks.isEmpty()) {
                        BaseScanTask next = tasks.get(0);
                        next.isRunning();
                        startTask(next);
                    } else if (restartPending) {
                        // The queue is empty here, so the self-start passes the check in
                        // onMessage. With no task queued, the call cannot set the flag again
                        // before it is cleared.
                        onMessage(0, 0, null);
                        restartPending = false;
                    }
                } break;
                }
            }
            if (msg != -1) {
                // The removed task's id still addresses the reply; finish messages carry no
                // bundle.
                sendToDaemon(msg, task.id, data);
            }
        }
    };

    private void startTask(BaseScanTask task) {
        // The listener is attached before start so the task's events, including its finish event,
        // reach the queue handling.
        task.getDispatcher().addListener(taskEventListener);
        task.start();
        // The finish handler later calls startWorkFor on the same task with a time stat key.
        task.startWork();
        String eventId = null;
        if (task instanceof FullScanTask) {
            eventId = "AdvancedClean.Daemon.ScanStart";
        } else if (task instanceof ScanTask) {
            eventId = "StandardClean.Daemon.ScanStart";
        }
        if (eventId != null) {
            StatReporter.logEvent(eventId);
        }
    }
}

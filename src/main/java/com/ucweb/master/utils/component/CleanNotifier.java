/*
 * Runs three housekeeping checks in a fixed order (low memory, cache junk, then low internal
 * storage) and shows a notification for each one whose usage passes its threshold. The field state
 * holds the next step, and runStateMachine executes steps in a loop until none is pending or the
 * junk step has to wait for an asynchronous scan. scanCallback collects the scan results and then
 * re-enters the loop at the storage step. Each check is gated by an on/off switch in the
 * QuickSettings prefs and a cooldown measured from the last time that notification was shown.
 */
package com.ucweb.master.utils.component;

import android.content.Context;

import com.ucweb.base.Assertions;
import com.ucweb.base.AppContext;
import com.ucweb.base.app.App;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.util.Prefs;
import com.ucweb.master.fileclean.model.pkgsize.PackageSizeScanner;
import com.ucweb.master.notification.LowBatteryNotifier;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.utils.ProcessUtils;
import com.ucweb.master.utils.StorageInfo;

/**
 * Checks memory, cache junk and storage in turn and shows a notification for
 * each one that needs attention.
 */
public class CleanNotifier {
    private static final String tag = CleanNotifier.class.getSimpleName();

    private PackageSizeScanner junkScanner;
    /**
     * Running total of sizes reported by the current junk scan; it is reset to 0 each time a scan
     * starts.
     */
    private long junkBytes;

    private boolean running;
    /**
     * Next step for runStateMachine to execute, using the STATE_ constants; 0 means nothing is
     * pending and ends the loop.
     */
    int state;

    /**
     * Event 1 adds the size found under params key 3 (0 when absent); event 2 finishes the junk
     * step and continues with the storage check.
     */
    private final EventListener scanCallback = new EventListener() {
        @Override
        public final void onEvent(Object caller, int event, Object params) {
            EventParams paramsf = (EventParams) params;
            switch (event) {
                case 1: {
                    junkBytes += paramsf.get(3, 0L);
                }
                break;
                case 2: {
                    // The threshold is 100 * 1024 * 1024 = 104,857,600 bytes, so a scan totalling
                    // 150 MB notifies and one totalling 90 MB does not.
                    if (junkBytes > 100 * 1024 * 1024) {
                        LowBatteryNotifier.notifyJunk(AppContext.getAppContext(), junkBytes);
                        // The timestamp is written only when the notification is actually shown,
                        // so the 24-hour cooldown in STATE_JUNK counts from the last notification
                        // shown.
                        Prefs.putLong("default", "notification_time_cache_junk",
                                System.currentTimeMillis());
                        StatReporter.logEvent("Alert.CleanJunkShow");
                    }

                    junkScanner = null;
                    // 4 is STATE_LOW_STORAGE, so the loop resumes right after the junk step.
                    state = 4;
                    runStateMachine();
                }
                break;
                default:
                    Assertions.assertTrue(true, "");
                    break;
            }
        }
    };

    private CleanNotifier() {}

    public final void start() {
        // present UI or running already.
        if (!Prefs.getFlag("showing_ux_page")) {
            // The running flag stays true while a junk scan is pending, so this check keeps a
            // second start() from restarting the sequence midway.
            if (!running && (App.getRecentFlag() != 0)) {
                state = 1;
                runStateMachine();
                return;
            }
        }
    }

    final int runStateMachine() {
        int result = 0;

        do {
            // Clearing this.state first means a case that sets no next state leaves 0, which ends
            // the loop; STATE_END relies on this.
            int state = this.state;
            this.state = 0;

            switch (state) {
                case STATE_START: {
                    running = true;
                    this.state = STATE_LOW_RAM;
                    result = 0;
                }
                break;
                case STATE_LOW_RAM: {
                    boolean doTask;
                    if (!Prefs.getBoolean("QuickSettings", "setting_low_ram_notify", true)) {
                        doTask = false;
                    } else {
                        final long prev = Prefs.getLong("default", "notification_time_low_ram");
                        final long now = System.currentTimeMillis();
                        // 12 * 3600 * 1000 = 43,200,000 ms, which is 12 hours between low-memory
                        // notifications.
                        doTask = (now - prev > 12 * 3600 * 1000);
                    }

                    if (doTask) {
                        final Context context = AppContext.getAppContext();
                        // This is the fraction of memory in use: 500 MB available of 4000 MB gives
                        // 1 - 0.125 = 0.875, above 0.8, so the notification is shown.
                        float ratio = 1f - (ProcessUtils.getAvailableMemory() / (float) ProcessUtils.getTotalMemory());
                        if (ratio > 0.8f) {
                            LowBatteryNotifier.notifyLowMemory(context, ratio);
                            Prefs.putLong("default", "notification_time_low_ram",
                                    System.currentTimeMillis());
                            StatReporter.logEvent("Alert.LowMemoryShow");
                        }
                    }

                    this.state = STATE_JUNK;
                    result = 0;
                }
                break;
                case STATE_JUNK: {
                    boolean doTask;
                    if (!Prefs.getBoolean("QuickSettings", "setting_junk_notify", true)) {
                        doTask = false;
                    } else {
                        final long prev = Prefs.getLong("default", "notification_time_cache_junk");
                        final long now = System.currentTimeMillis();
                        doTask = (now - prev > 24 * 3600 * 1000);
                    }

                    if (doTask) {
                        junkBytes = 0;
                        junkScanner = new PackageSizeScanner();
                        junkScanner.getMessenger().addListener(scanCallback);
                        junkScanner.execute();
                        // Returning 1 stops the loop while the scan runs, and running stays true;
                        // scanCallback resumes the sequence when the scan ends.
                        result = 1;
                    } else {
                        this.state = STATE_LOW_STORAGE;
                        result = 0;
                    }
                }
                break;
                case STATE_LOW_STORAGE: {
                    boolean doTask;
                    if (!Prefs.getBoolean("QuickSettings", "setting_low_space_notify", true)) {
                        doTask = false;
                    } else {
                        final long prev = Prefs.getLong("default", "notification_time_low_storage");
                        final long now = System.currentTimeMillis();
                        doTask = (now - prev > 24 * 3600 * 1000);
                    }

                    if (doTask) {
                        final Context context = AppContext.getAppContext();
                        // Same used-fraction rule as memory: 3 GB free of 32 GB gives about 0.906,
                        // which notifies.
                        float ratio = 1f - (StorageInfo.getInternalFreeSize() / (float) StorageInfo.getInternalTotalSize());
                        if (ratio > 0.8f) {
                            LowBatteryNotifier.notifyLowStorage(context, ratio);
                            Prefs.putLong("default", "notification_time_low_storage",
                                    System.currentTimeMillis());
                            StatReporter.logEvent("Alert.LowSpaceShow");
                        }
                    }

                    this.state = STATE_END;
                    result = 0;
                }
                break;
                case STATE_END: {
                    running = false;
                }
                break;
                default:
                    Assertions.assertTrue(false, "");
                    break;
            }

        } while (!(result == 1 || this.state == 0));

        return result;
    }

    /**
     * The steps are numbered 1 to 5; scanCallback's literal 4 depends on this numbering.
     */
    private static final int STATE_START = 1;
    private static final int STATE_LOW_RAM = STATE_START + 1;
    private static final int STATE_JUNK = STATE_LOW_RAM + 1;
    private static final int STATE_LOW_STORAGE = STATE_JUNK + 1;
    private static final int STATE_END = STATE_LOW_STORAGE + 1;

}

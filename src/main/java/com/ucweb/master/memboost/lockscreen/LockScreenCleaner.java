/*
 * Runs repeated memory-boost scans after screen-state event 2, keeps the processes from those
 * scans that are no longer alive after each clean, and on the next screen-state event 1 turns them
 * into a time figure that it logs and may show in a dialog. Daemon message 1 attaches a listener
 * to ScreenStateReceiver. Event 2 stores lastActiveTime and schedules periodicTask 30000 ms later;
 * the task scans at boost level 4 and reposts itself. cleanStateListener snapshots per-package
 * process stats on runner event 3 and merges the ended ones into pendingApps on event 13. Message
 * 3 starts a low-battery poll only while no screen listener exists, and startMonitoring cancels
 * that poll.
 */
package com.ucweb.master.memboost.lockscreen;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;

import com.ucweb.base.AppContext;
import com.ucweb.base.MainHandler;
import com.ucweb.base.util.Pair;
import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.Prefs;
import com.ucweb.master.boostbox.BoostBoxDialogs;
import com.ucweb.master.daemon.DaemonClient;
import com.ucweb.master.memboost.cleaner.running.MemBoostRunner;
import com.ucweb.master.memboost.utils.cleaner.running.RunningAppInfo;
import com.ucweb.master.notification.LowBatteryNotifier;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.utils.ProcessUtils;
import com.ucweb.master.utils.component.ScreenStateReceiver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mobi.uclean.boost.R;

public class LockScreenCleaner extends DaemonClient {
    /**
     * Set only by startMonitoring and cleared only by message 2, so non-null means monitoring is
     * on; message 3 checks it before starting battery polling.
     */
    private EventListener screenStateListener;
    final Runnable periodicTask = new Runnable() {
        @Override
        public final void run() {
            final MemBoostRunner runner = ServiceLocator.get(MemBoostRunner.class);
            // The listener is added again on every run, and cleanStateListener removes itself when
            // it handles event 13.
            runner.setBoostLevel(4);
            runner.reset();
            runner.addListener(cleanStateListener);
            runner.startScan();
            // Reposts itself 0x1b7740 (1,800,000) ms later, so scans repeat until
            // MainHandler.removeTask runs on screen-state event 1 or message 2.
            MainHandler.postDelayed(periodicTask, 0x1b7740L);
        }
    };
    /**
     * Self-reposting battery poll; non-null only between its creation in message 3 and the next
     * startMonitoring.
     */
    Runnable batteryTask;
    /**
     * Wall-clock time of the last startMonitoring or screen-state event 2; event 1 measures the
     * elapsed time from it.
     */
    long lastActiveTime = System.currentTimeMillis();
    /**
     * Processes found in a snapshot and not alive after a clean, keyed by package and gathered
     * across scans; event 1 reports from it and then resets it to null.
     */
    Map<String, AppMemoryGroup> pendingApps;
    final EventListener cleanStateListener = new EventListener() {
        // Snapshot from the latest event 3, held until event 13 consumes it and sets it back to
        // null.
        Map<String, AppMemoryGroup> groups;

        @Override
        public final void onEvent(Object sender, int type, Object param) {
            switch (type) {
                case 3: {
                    List<RunningAppInfo> infos = ServiceLocator.get(MemBoostRunner.class).refreshSelected();
                    Map<String, AppMemoryGroup> groups = new HashMap<String, AppMemoryGroup>();
                    for (RunningAppInfo appInfo : infos) {
                        String pkg = appInfo.getPackageName();
                        AppMemoryGroup group = groups.get(pkg);
                        if (group == null) {
                            group = new AppMemoryGroup(pkg);
                            groups.put(pkg, group);
                        }

                        for (int pid : appInfo.getPids()) {
                            String name = ProcessUtils.getProcessName(pid);
                            Pair pair = ProcessUtils.getCpuStats(pid);
                            // Processes whose stats cannot be read are left out of the snapshot,
                            // so a package can end up with an empty group.
                            if (pair == null) {
                                continue;
                            }

                            long mem = (Long) pair.first;
                            long pss = (Long) pair.second;
                            ProcessMemoryEntry entry = new ProcessMemoryEntry(group, pid, name, mem, pss);
                            group.processes.add(entry);
                        }
                    }

                    // A newer event 3 replaces any snapshot that event 13 has not consumed yet.
                    this.groups = groups;
                    break;
                }

                case 13: {
                    final LockScreenCleaner cleaner = LockScreenCleaner.this;
                    // Drop processes that are still alive after the clean
                    if (this.groups != null) {
                        for (Iterator<Map.Entry<String, AppMemoryGroup>> i = this.groups.entrySet().iterator(); i.hasNext();) {
                            AppMemoryGroup group = i.next().getValue();
                            Iterator<ProcessMemoryEntry> ii = group.processes.iterator();
                            while (ii.hasNext()) {
                                final ProcessMemoryEntry entry = ii.next();
                                if (ProcessUtils.isProcessAlive(entry.pid)) {
                                    ii.remove();
                                }
                            }

                            // Groups with no ended process left are dropped, so only packages that
                            // lost at least one process go on to the merge.
                            if (group.isEmpty()) {
                                i.remove();
                            }
                        }
                    }

                    if (this.groups != null) {
                        // The first surviving snapshot becomes pendingApps as is; later snapshots
                        // are merged into it.
                        if (cleaner.pendingApps == null) {
                            cleaner.pendingApps = this.groups;
                        } else {
                            for (Map.Entry<String, AppMemoryGroup> entry : this.groups.entrySet()) {
                                String pkg = entry.getKey();
                                AppMemoryGroup existing = cleaner.pendingApps.get(pkg);
                                if (existing == null) {
                                    cleaner.pendingApps.put(pkg, entry.getValue());
                                } else {
                                    // For each process in the new group, the first existing entry
                                    // with the same process name is removed. Example: existing [a,
                                    // b] with new [b, c] leaves [a]; c is not added.
                                    for (ProcessMemoryEntry entry2 : entry.getValue().processes) {
                                        int size = existing.processes.size();
                                        int index = 0;
                                        while (index < size) {
                                            if (existing.processes.get(index).processName.equals(entry2.processName)) {
                                                existing.processes.remove(index);
                                                break;
                                            } else {
                                                ++index;
                                            }
                                        }
                                    }
                                    // A package whose entries all cancel out is removed, so
                                    // pendingApps never keeps an empty group from a merge.
                                    if (existing.isEmpty()) {
                                        cleaner.pendingApps.remove(pkg);
                                    }
                                }
                            }
                        }
                    }

                    this.groups = null;
                    // Runs even when no snapshot existed, so every event 13 ends this listener's
                    // registration.
                    ServiceLocator.get(MemBoostRunner.class).removeListener(LockScreenCleaner.this.cleanStateListener);
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Resets the idle clock, attaches the screen-state listener only if none is attached yet, and
     * cancels any battery poll, since battery polling runs only while monitoring is off.
     */
    public final void startMonitoring() {
        this.lastActiveTime = System.currentTimeMillis();
        if (this.screenStateListener == null) {
            if (this.screenStateListener == null) {
                this.screenStateListener = new EventListener() {
                    @Override
                    public final void onEvent(Object sender, int type, Object param) {
                        switch (type) {
                            case 1: {
                                final LockScreenCleaner cleaner = LockScreenCleaner.this;
                                // Milliseconds since the last event 2 or startMonitoring; the
                                // first 30000 ms match the delay before periodicTask first runs.
                                long now = System.currentTimeMillis() - cleaner.lastActiveTime;
                                boolean setE = false;
                                if (now > 30000) {
                                    now -= 30000;
                                    setE = true;
                                }
                                long time = now;
                                // Logged bucket is the time past 30000 ms counted in 1,800,000 ms
                                // steps, plus one if 30000 was passed. Example: 45,000 elapsed
                                // gives 15,000/1,800,000 = 0, +1 = "1"; 20,000 gives "0";
                                // 1,830,001 gives 1+1 = "2".
                                StatReporter.logEventPairs("LockScreen.Clean", "Time", String.valueOf((int) (time / 1800000 + (setE ? 1 : 0))));
                                // Stops further scans; a scan already running still reaches
                                // cleanStateListener.
                                MainHandler.removeTask(cleaner.periodicTask);
                                long savedTime = 0;
                                if (cleaner.pendingApps != null) {
                                    final Iterator<Map.Entry<String, AppMemoryGroup>> i = cleaner.pendingApps.entrySet().iterator();
                                    long total = 0;
                                    // now is reused here as the elapsedRealtime clock, which
                                    // group.createdAt is compared against.
                                    now = SystemClock.elapsedRealtime();
                                    while (i.hasNext()) {
                                        AppMemoryGroup group = i.next().getValue();
                                        time = 0;
                                        for (ProcessMemoryEntry entry : group.processes) {
                                            // Each process adds cpuTicks×10 divided by
                                            // (group.createdAt − startTicks×10), scaled by the
                                            // time since group.createdAt; the sum over all groups
                                            // becomes savedTime.
                                            time += (long)(entry.cpuTicks * 10.0 / (group.createdAt - entry.startTicks * 10.0) * (now - group.createdAt));
                                        }
                                        total += time;
                                    }
                                    savedTime = total;
                                }
                                // A zero total logs no Effect event and shows no dialog.
                                if (savedTime != 0) {
                                    final Resources resources = AppContext.getResources();
                                    String savedTimeText = "";
                                    String savedTimeTips = "";
                                    if (savedTime >= 0x36ee80) {
                                        // Splits hours and leftover minutes. Example: 3,720,000
                                        // gives $hour$ 1 and $minute$ 720,000/60,000 = 2, logged
                                        // as "3600+".
                                        savedTimeText = resources.getString(R.string.time_duration_format_hour).replace("$hour$", String.valueOf(savedTime / 0x36ee80)).replace("$minute$", String.valueOf(savedTime % 0x36ee80 / 0xea60));
                                        savedTimeTips = "3600+";
                                    } else if (savedTime >= 0xea60) {
                                        final String format = resources.getString(R.string.time_duration_format_minute);
                                        // Example: 150,000 gives 2 minutes and 30 seconds, so tips
                                        // is "60+"; 5–9 minutes give "300+", 10–29 give "600+",
                                        // 30–59 give "1800+".
                                        final int minutes = (int)(savedTime / 0xea60);
                                        savedTimeText = format.replace("$minute$", String.valueOf(minutes)).replace("$second$", String.valueOf(savedTime % 0xea60 / 0x3e8));
                                        if (minutes < 5) {
                                            savedTimeTips = "60+";
                                        } else if (minutes < 10) {
                                            savedTimeTips = "300+";
                                        } else if (minutes < 30) {
                                            savedTimeTips = "600+";
                                        } else {
                                            savedTimeTips = "1800+";
                                        }
                                    } else if (savedTime >= 1000) {
                                        savedTimeText = resources.getString(R.string.time_duration_format_second).replace("$second$", String.valueOf(savedTime / 1000));
                                        savedTimeTips = "1+";
                                    } else {
                                        // Below 1000 (including negative totals) the text stays
                                        // empty, so only the "0+" effect is logged and no dialog
                                        // appears.
                                        savedTimeTips = "0+";
                                    }
                                    StatReporter.logEventPairs("LockScreen.Clean", "Effect", savedTimeTips);
                                    // The dialog also needs the lock_clean_showtips preference,
                                    // which defaults to false.
                                    if (savedTimeText.length() > 0 && Prefs.getBoolean("lock_clean", "lock_clean_showtips", false)) {
                                        BoostBoxDialogs.create(Html.fromHtml(AppContext.getResources().getString(R.string.screenlock_boost_saved_time_tip, savedTimeText))).show();
                                    }
                                }
                                // Cleared on every event 1, so each report covers only scans since
                                // the previous one.
                                cleaner.pendingApps = null;
                                break;
                            }
                            case 2: {
                                final LockScreenCleaner cleaner = LockScreenCleaner.this;
                                cleaner.lastActiveTime = System.currentTimeMillis();
                                // The first scan runs 30000 ms after this event; periodicTask then
                                // repeats on its own.
                                MainHandler.postDelayed(cleaner.periodicTask, 30000);
                                break;
                            }
                        }
                    }
                };
            }
            // Reached only when a new listener was just created, so the same listener is never
            // added twice.
            ServiceLocator.get(ScreenStateReceiver.class).addListener(this.screenStateListener);
        }
        if (this.batteryTask != null) {
            MainHandler.removeTask(this.batteryTask);
            this.batteryTask = null;
        }
    }

    @Override
    protected final void onMessage(int what, int arg1, Bundle param) {
        switch (what) {
            case 1:
                startMonitoring();
                break;

            case 2:
                // Stopping leaves pendingApps and lastActiveTime as they are; a later event 1
                // after restarting can still report old entries.
                if (this.screenStateListener != null) {
                    ServiceLocator.get(ScreenStateReceiver.class).removeListener(this.screenStateListener);
                    this.screenStateListener = null;
                    MainHandler.removeTask(this.periodicTask);
                }
                break;

            case 3: {
                // Polling starts only if none is pending and monitoring is off; while monitoring
                // is on, message 3 does nothing.
                if (this.batteryTask == null) {
                    if (this.screenStateListener == null) {
                        this.batteryTask = new Runnable() {
                            private int lastLevel = -1;

                            @Override
                            public final void run() {
                                final IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
                                // A null receiver returns the current sticky battery intent
                                // without registering anything.
                                final Intent context = AppContext.getAppContext().registerReceiver(null, filter);
                                if (context != null) {
                                    final int intExtra = context.getIntExtra("level", -1);
                                    // Starts at -1, so the first real reading under 15 notifies.
                                    // After that, a notice is shown only when the level goes from
                                    // 15 or more to under 15. A missing level extra returns -1,
                                    // which changes nothing while lastLevel is -1.
                                    if (intExtra != this.lastLevel) {
                                        // Notify once when the level drops below 15
                                        if ((this.lastLevel == -1 || this.lastLevel >= 15) && intExtra < 15) {
                                            LowBatteryNotifier.showNotification(AppContext.getAppContext(), intExtra);
                                        }
                                        this.lastLevel = intExtra;
                                    }
                                }
                                // Reposts through the field, so the chain ends once
                                // startMonitoring removes the task and nulls batteryTask.
                                MainHandler.postDelayed(LockScreenCleaner.this.batteryTask, 300000);
                            }
                        };
                        // 300s
                        MainHandler.postDelayed(this.batteryTask, 300000);
                    }
                    break;
                }
                break;
            }
        }
    }
}

/*
 * Collects running processes and services into per-package memory entries for its MemBoostRunner
 * owner, then builds the owner's sorted items list. doInBackground asks BackgroundExecutor for a
 * Boolean: when true, pids from a PidListLoader mark matching entries before items are built; when
 * false, items are built at once, dropping empty entries unless the accessibility service runs.
 * addProcess publishes progress for each package and rebuilds a sorted list as entries are added.
 * The owner-side callbacks turn progress into event 2 and completion into event 3 or 4, depending
 * on the owner's state.
 */
package com.ucweb.master.memboost.cleaner.running;

import android.app.ActivityManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.ucweb.base.AppContext;
import com.ucweb.base.callback.ResultCallback;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.util.Prefs;
import com.ucweb.base.util.VersionCheck;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.task.BackgroundTask;
import com.ucweb.master.base.androidsettings.auto.AutoExecutorController;
import com.ucweb.master.memboost.utils.cleaner.ProcessMemEntry;
import com.ucweb.master.memboost.utils.cleaner.running.AppSizeComparator;
import com.ucweb.master.memboost.utils.cleaner.running.RunningAppInfo;
import com.ucweb.master.utils.AppUtils;
import com.ucweb.master.utils.BackgroundExecutor;
import com.ucweb.master.utils.ProcessUtils;
import com.ucweb.master.utils.component.PidListLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Scans running processes and services into owner.entryMap. `step` moves 1, then 2, then 3 or 4.
 * Each callback acts only if `step` was advanced for its request: before the request on the worker
 * thread, after it on the main thread, where the callbacks run later rather than inline.
 */
final class ProcessScanner extends BackgroundTask {
    final MemBoostRunner owner;
    /**
     * Pids from PidListLoader, set only on the true path; entries whose pid is in it are marked
     * and so listed unselected.
     */
    List<Integer> pidList;

    /**
     * Packages seen with a skipped pid; later processes of such a package are ignored for the rest
     * of this collection.
     */
    HashSet<String> skippedPackages = new HashSet<String>();
    /**
     * Rebuilt at the start of each collectProcesses; packages in it are never added.
     */
    HashSet<String> protectedPackages = new HashSet<String>();

    /**
     * Values for step; the constructor starts at 1, which is stateIdle.
     */
    private final int stateIdle = 1;
    private final int stateLoading = 2;
    private final int stateCollected = 3;
    private final int stateAnalyzing = 4;
    private final int stateFiltered = 5;
    private final int stateDone = 6;

    int step;

    @Override
    protected final void doInBackground(Object data) {
        // Only a scanner still at stateIdle starts work, so a repeat doInBackground does nothing.
        switch (step) {
            case stateIdle:
                step = stateLoading;
                BackgroundExecutor.execute(new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        Boolean granted = (Boolean) result;
                        switch (step) {
                            case stateLoading:
                                if (granted) {
                                    // pidList is assigned before collectProcesses so that
                                    // addProcess can mark matching entries; buildItems(false)
                                    // keeps zero-size entries on this path.
                                    new PidListLoader().load(new ResultCallback() {
                                        @Override
                                        public void onResult(Object result) {
                                            List<Integer> pids = (List<Integer>) result;
                                            switch (step) {
                                                case stateCollected:
                                                    pidList = pids;
                                                    collectProcesses();
                                                    buildItems(false);
                                                    cancel(null);
                                                    step = stateFiltered;
                                                    break;
                                            }
                                        }
                                    });
                                    step = stateCollected;
                                } else {
                                    collectProcesses();
                                    // Zero-size entries are dropped unless the accessibility
                                    // service runs; where isAtLeast(16) fails they are always
                                    // dropped.
                                    boolean skipEmpty = true;
                                    if (VersionCheck.isAtLeast(16)) {
                                        ServiceLocator.get(AutoExecutorController.class);
                                        if (AutoExecutorController.isAccessibilityServiceRunning()) {
                                            skipEmpty = false;
                                        }
                                    }
                                    buildItems(skipEmpty);
                                    cancel(null);
                                    step = stateAnalyzing;
                                }
                                break;
                        }
                    }
                });
                break;
        }
    }

    final void collectProcesses(){
        // Does nothing once the task is cancelled, for example after stopScan.
        if (!isCancelled()) {
            skippedPackages.clear();
            protectedPackages.clear();
            // Protected set: these fixed packages, this app, the first preferred package if it is
            // non-empty, and the default input method's package.
            protectedPackages.add("com.google.android.googlequicksearchbox");
            protectedPackages.add("com.miui.providers.weather");
            protectedPackages.add(AppContext.getAppContext().getPackageName());
            List<String> preferred = AppUtils.getPreferredPackages();
            if (preferred != null && !preferred.isEmpty()) {
                String first = preferred.get(0);
                if (!TextUtils.isEmpty(first)) {
                    protectedPackages.add(first);
                }
            }
            // The default input method is kept alive as well.
            String ime = Settings.Secure.getString(AppContext.getContentResolver(), "default_input_method");
            String[] parts;
            String imePackage;
            // The setting is a flattened component name, so the text before the first '/' is the
            // package.
            if (ime != null && (parts = ime.split("/")) != null && parts.length > 0 && parts[0] != null) {
                imePackage = parts[0];
            } else {
                imePackage = "";
            }
            protectedPackages.add(imePackage);
            ActivityManager manager = AppContext.getActivityManager();
            List<ActivityManager.RunningAppProcessInfo> processes =
                    manager.getRunningAppProcesses();
            if (processes != null) {
                // Each process is counted under its first listed package; services follow and add
                // their process under the service's package.
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    addProcess(process.pkgList[0], process.processName, process.pid);
                }
            }
            List<ActivityManager.RunningServiceInfo> runningServices =
                    manager.getRunningServices(MAX_SERVICE_COUNT);
            if (runningServices != null) {
                for (ActivityManager.RunningServiceInfo info : runningServices) {
                    addProcess(info.service.getPackageName(), info.process, info.pid);
                }
            }
        }
    }

    final void buildItems(boolean skipEmpty) {
        // With an empty entryMap, items and totalMemory keep their previous values.
        if (!owner.entryMap.isEmpty()) {
            owner.items.clear();
            // totalMemory is recomputed from the kept entries and replaces the running sum
            // addProcess built, so skipped zero-size entries drop out of it.
            owner.totalMemory = 0;
            for (ProcessMemEntry entry : owner.entryMap.values()) {
                if (skipEmpty && entry.getMemorySize() <= 0) {
                    continue;
                }
                // An item starts unselected if its package is a key in ignoreMap, the entry is
                // excluded, or the pid list marked it; otherwise it starts selected.
                boolean ignored = owner.ignoreMap.containsKey(entry.getPackageName());
                if (!ignored && !entry.isExcluded() && !entry.isMarked()) {
                    ignored = false;
                } else {
                    ignored = true;
                }
                RunningAppInfo item = new RunningAppInfo(entry, !ignored);
                // Entries without a measured size get a small random placeholder size.
                if (entry.getMemorySize() <= 0) {
                    // Math.random() is below 1, so the value is 0 to 10239 after truncation, and
                    // it is written back to the entry.
                    entry.setMemorySize((long) (Math.random() * 10 * 1024));
                }
                owner.totalMemory += entry.getMemorySize();
                owner.items.add(item);
            }
            // Sorted with AppSizeComparator(true); refreshSelected uses false.
            Collections.sort(owner.items, new AppSizeComparator(true));
        }
    }

    /**
     * Adds a process's memory to its package entry and keeps owner.totalMemory in step with it.
     * Protected, skipped, white-listed packages (at scene 4 only with lock_clean_whitelist on) and
     * the process named "system" are never added.
     */
    void addProcess(String pkg, String process, int pid) {
        if (protectedPackages.contains(pkg) ||
                skippedPackages.contains(pkg) ||
                "system".equals(process)) {
            return;
        }
        if (owner.whiteList.contains(pkg) && (owner.scene != 4 || Prefs.getBoolean("lock_clean", "lock_clean_whitelist", false))) {
            return;
        }
        // A skipped pid removes the package's whole entry and subtracts its size, for example 40
        // off totalMemory for an entry of 40, then blocks the package for the rest of this
        // collection.
        if (ProcessUtils.isSkipped(pid)) {
            ProcessMemEntry removed = owner.entryMap.remove(pkg);
            if (removed != null) {
                owner.totalMemory -= removed.getMemorySize();
            }
            skippedPackages.add(pkg);
            return;
        }
        long ps = ProcessUtils.getMemorySize(pid);
        ProcessMemEntry entry = owner.entryMap.get(pkg);
        if (entry != null) {
            // totalMemory grows only when ProcessMemEntry.addProcess returns true, so a process
            // the entry rejects is not counted again.
            if (entry.addProcess(pid, ps)) {
                owner.totalMemory += ps;
            }
        } else {
            entry = new ProcessMemEntry(pkg, pid, ps);
            owner.entryMap.put(pkg, entry);
            owner.totalMemory += ps;
        }
        // New and merged entries are both marked whenever pidList holds the pid.
        if (pidList != null && pidList.contains(pid)) {
            entry.mark();
        }
        // Per-package progress, which onProgressUpdate turns into event 2 carrying the package
        // name.
        ScanMessage progress = new ScanMessage();
        progress.kind = ScanMessage.APP_PUBLISHED;
        progress.payload = pkg;
        publishProgress(progress);

        // A full list is rebuilt when the first entry appears and whenever the entry count is a
        // multiple of 3, for example at 1, 3 and 6 entries; entries count packages, not processes.
        if ((owner.entryMap.values().size()) % 3 ==0 || owner.entryMap.size() == 1) {
            boolean skipEmpty = true;
            if (VersionCheck.isAtLeast(16)) {
                ServiceLocator.get(AutoExecutorController.class);
                skipEmpty = !AutoExecutorController.isAccessibilityServiceRunning();
            }
            // Built the way buildItems builds its list, but into a new list, leaving owner.items
            // and totalMemory as they are; zero-size entries get their placeholder size here too.
            List<RunningAppInfo> sortedItems = new ArrayList<RunningAppInfo>();
            for (ProcessMemEntry listedEntry : owner.entryMap.values()) {
                if (skipEmpty && listedEntry.getMemorySize() <= 0) {
                    continue;
                }
                boolean ignored = owner.ignoreMap.containsKey(listedEntry.getPackageName());
                if (!ignored && !listedEntry.isExcluded() && !listedEntry.isMarked()) {
                    ignored = false;
                } else {
                    ignored = true;
                }
                RunningAppInfo item = new RunningAppInfo(listedEntry, !ignored);
                if (listedEntry.getMemorySize() <= 0) {
                    listedEntry.setMemorySize((long) (Math.random() * 10 * 1024));
                }
                sortedItems.add(item);
            }
            Collections.sort(sortedItems, new AppSizeComparator(true));
            progress = new ScanMessage();
            progress.kind = ScanMessage.LIST_UPDATED;
            progress.payload = sortedItems;
            publishProgress(progress);
        }
    }

    /**
     * step starts at 1 (stateIdle) so the first doInBackground issues the request.
     */
    ProcessScanner(MemBoostRunner runner) {
        owner = runner;
        step = 1;
    }

    @Override
    protected final void onProgressUpdate(Object param) {
        ScanMessage progress = (ScanMessage) param;
        // Progress is forwarded only while the owner is in STATE_SCANNING, so it is dropped after
        // stopScan. The EventParams is recycled right after postEvent returns, so listeners must
        // not keep it.
        switch (owner.state) {
            case MemBoostRunner.STATE_SCANNING:
                if (progress.kind == ScanMessage.APP_PUBLISHED) {
                    EventParams eventParam = EventParams.obtain()
                            .put(1, progress.payload);
                    owner.postEvent(2, eventParam);
                    eventParam.recycle();
                }
                break;
        }
    }

    @Override
    protected final void onPostExecute(Object data) {
        // A normal finish raises event 3, moves to STATE_EXIT and, for scenes 2 to 5, starts
        // boosting at once; a cancelled scan raises event 4. Any other owner state ignores the
        // finish.
        switch (owner.state) {
            case MemBoostRunner.STATE_SCANNING:
                owner.postEvent(3, null);
                owner.state = MemBoostRunner.STATE_EXIT;
                if (owner.scene == 2
                        || owner.scene == 3
                        || owner.scene == 4
                        || owner.scene == 5) {
                    owner.startBoost();
                }
                break;
            case MemBoostRunner.STATE_CANCELLING:
                owner.postEvent(4, null);
                owner.state = MemBoostRunner.STATE_EXIT;
                break;
        }
    }

    /**
     * Passed to getRunningServices as the maximum count, so this code places no limit on the list.
     */
    private static final int MAX_SERVICE_COUNT = Integer.MAX_VALUE;
}

/*
 * Drives the memory boost flow as a state machine kept in state: startScan loads the white and
 * ignore lists if needed and starts a ProcessScanner, which fills entryMap, items and totalMemory,
 * and startBoost then picks a ProcessKiller and kills the selected items. TaskListener,
 * ProcessScanner and ItemKillListener read and change state and the package-private fields
 * directly and raise events through postEvent. Listeners get numbered events, for example 1 at
 * scan start, 3 at scan end and 13 when boosting is done.
 */
package com.ucweb.master.memboost.cleaner.running;

import com.ucweb.base.app.App;
import com.ucweb.base.app.StateTransitionChecker;
import com.ucweb.base.callback.ResultCallback;
import com.ucweb.base.event.listener.ActionListener;
import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.util.VersionCheck;
import com.ucweb.base.service.ServiceLocator;
import java.util.Set;
import com.ucweb.master.base.androidsettings.auto.AutoExecutorController;
import com.ucweb.master.memboost.cleaner.MemoryBoostController;
import com.ucweb.master.memboost.model.store.MemBoostManager;
import com.ucweb.master.memboost.model.store.WhiteListProvider;
import com.ucweb.master.memboost.model.store.ignore.list.IgnoreListModel;
import com.ucweb.master.memboost.model.store.ignore.list.IgnoreListProvider;
import com.ucweb.master.memboost.utils.cleaner.ProcessMemEntry;
import com.ucweb.master.memboost.utils.cleaner.running.AppSizeComparator;
import com.ucweb.master.memboost.utils.cleaner.running.RunningAppInfo;
import com.ucweb.master.memboost.utils.cleaner.running.killer.KillListener;
import com.ucweb.master.memboost.utils.cleaner.running.killer.ProcessKiller;
import com.ucweb.master.memboost.utils.cleaner.running.killer.basic.BasicKiller;
import com.ucweb.master.memboost.utils.cleaner.running.killer.privileged.PrivilegedKiller;
import com.ucweb.master.memboost.utils.cleaner.running.killer.superboost.SuperBoostKiller;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.utils.BackgroundExecutor;
import com.ucweb.ui.model.BaseModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MemBoostRunner extends BaseModel implements MemoryBoostController {

    private MemBoostManager whiteListModel;
    private IgnoreListModel ignoreListModel;
    /**
     * Current scan task; scanProcesses replaces it and stopScan cancels it.
     */
    private ProcessScanner scanner;

    /**
     * Reused buffer that refreshSelected refills in place; reportBoost hands this same list to the
     * killer.
     */
    private List<RunningAppInfo> selectedItems = new ArrayList<RunningAppInfo>();
    private StateTransitionChecker appListener = new AppStateListener(this);

    /**
     * Sum of entry sizes for the current scan; reset in scanProcesses, rebuilt by buildItems and
     * lowered by removeItem.
     */
    public long totalMemory;
    /**
     * Sum of selected item sizes from the last refreshSelected; returned as released memory and
     * recorded by ItemKillListener.
     */
    public long selectedMemory;

    /**
     * Entry point set by setBoostLevel, named in reportBoost as 1 MemoryPage, 2 Shortcut, 3 Shake,
     * 4 LockClean, 5 FloatWidget; scenes 2 to 5 start boosting as soon as a scan ends.
     */
    int scene;
    int state = STATE_IDLE;
    /**
     * 0 until checkSettingsAsync completes, then 1 when neither the accessibility service runs nor
     * the background result is true, otherwise 2.
     */
    int mode = 0;

    List<RunningAppInfo> items = new ArrayList<RunningAppInfo>();
    /**
     * Snapshots taken by scanProcesses; a package present as a key in ignoreMap is listed
     * unselected.
     */
    Set<String> whiteList;
    /**
     * Package name to merged process memory, filled by ProcessScanner.addProcess.
     */
    HashMap<String, ProcessMemEntry> entryMap = new HashMap<String, ProcessMemEntry>();
    HashMap<String, Boolean> ignoreMap;
    /**
     * Set from the start of a boost until it finishes, is cancelled before killing, or clearItems
     * drops it.
     */
    ProcessKiller killer;

    /**
     * One listener for the runner's lifetime, attached to each new killer and detached before a
     * killer is dropped.
     */
    KillListener killListener = new ItemKillListener(this);
    private ActionListener taskListener = new TaskListener(this);

    /**
     * Binding the models, registering appListener and the first mode check happen once, here.
     */
    private MemBoostRunner() {
        this.bindModels(MemBoostManager.class, IgnoreListModel.class);
        // Set here too: the models may have loaded before the first scan, and scanProcesses reads them.
        whiteListModel = ServiceLocator.get(MemBoostManager.class);
        ignoreListModel = ServiceLocator.get(IgnoreListModel.class);
        this.checkSettingsAsync();
        App.appLifecycle.getStateNotifier().register(appListener);
    }

    @Override
    public final void addListener(EventListener listener) {
        getEventBus().addListener(listener);
    }

    @Override
    public final void removeListener(EventListener listener) {
        getEventBus().removeListener(listener);
    }

    @Override
    public final void setBoostLevel(int level) {
        this.scene = level;
    }

    @Override
    public final long getTotalMemory() {
        return totalMemory;
    }

    @Override
    public final long getAvailableMemory() {
        // Sums the sizes of the currently selected items on every call, so unlike selectedMemory
        // it needs no prior refreshSelected.
        long selected = 0;
        for (RunningAppInfo item : items) {
            if (item.isSelected()) {
                selected += item.getMemorySize();
            }
        }
        return selected;
    }

    @Override
    public final Object getSummary() {
        // Returns the live items list itself, so later scans and clearItems change what a caller
        // holds.
        return items;
    }

    @Override
    public final long getReleasedMemory() {
        return selectedMemory;
    }

    final void scanProcesses() {
        // Taken before the scanner starts because addProcess and buildItems read whiteList and
        // ignoreMap while collecting.
        whiteList = ((WhiteListProvider) whiteListModel.getData()).whiteList();
        ignoreMap = ((IgnoreListProvider) ignoreListModel.getData()).ignoreList();
        // totalMemory and entryMap are reset here, but items is replaced only when buildItems runs
        // on a non-empty entryMap.
        totalMemory = 0;
        entryMap.clear();
        // Each scan gets a new scanner whose step starts at 1, so doInBackground issues the first
        // request.
        scanner = new ProcessScanner(this);
        scanner.execute();
    }

    final void checkSettingsAsync() {
        // Only when VersionCheck.isAtLeast(16) holds; otherwise mode keeps its previous value, 0
        // at first.
        if (VersionCheck.isAtLeast(16)) {
            ServiceLocator.get(AutoExecutorController.class);
            // Read on the calling thread and captured, then combined with the Boolean result:
            // service off and result false gives mode 1, either one true gives 2, and event 31
            // follows.
            final boolean accessibilityOn =
                    AutoExecutorController.isAccessibilityServiceRunning();
            BackgroundExecutor.execute(new ResultCallback() {
                @Override public void onResult(Object result) {
                    Boolean granted = (Boolean) result;
                    mode = !(accessibilityOn || granted) ? 1 : 2;
                    notifyEvent(31, null);
                }
            });
        }
    }

    public final int getMode() {
        return mode;
    }

    @Override
    public final void startScan() {
        // From a finished or exited state the old items are cleared first. From idle with the
        // models unloaded it waits in STATE_ATTACHED for TaskListener, otherwise it scans now with
        // event 1. STATE_INITIALIZING returns to STATE_ATTACHED so a pending load starts the scan
        // again; other states ignore the call.
        switch (state) {
            case STATE_EXIT:
            case STATE_NOTIFY_DONE:
                clearItems();
                // falls through to start a new scan
            case STATE_IDLE:
                if (!areModelsLoaded()) {
                    // Fetched again before loading; scanProcesses reads these same fields once
                    // TaskListener runs.
                    whiteListModel =ServiceLocator.get(MemBoostManager.class);
                    ignoreListModel = ServiceLocator.get(IgnoreListModel.class);
                    state = STATE_ATTACHED;
                    loadModels(taskListener);
                } else {
                    // The scanner's progress and finish callbacks act only in STATE_SCANNING, so
                    // this assignment must be made before they run.
                    scanProcesses();
                    notifyEvent(1, null);
                    state = STATE_SCANNING;
                }
                break;
            case STATE_INITIALIZING:
                state = STATE_ATTACHED;
                break;
            default:
                break;
        }
    }

    @Override
    public final void stopScan() {
        // While models load, STATE_INITIALIZING makes TaskListener ignore the load result; while
        // scanning, the scanner is cancelled and STATE_CANCELLING makes its finish raise event 4
        // instead of 3.
        switch (state) {
            case STATE_ATTACHED:
                state = STATE_INITIALIZING;
                break;
            case STATE_SCANNING:
                if (scanner != null) {
                    scanner.cancel();
                }
                state = STATE_CANCELLING;
                break;
            default:
                break;
        }
    }

    @Override
    public final void reset() {
        // Only exited or finished states return to idle; during a scan or an active boost the call
        // is ignored and the items stay.
        switch (state) {
            case STATE_EXIT:
            case STATE_COMPLETING:
            case STATE_NOTIFY_DONE:
                clearItems();
                state = STATE_IDLE;
                break;
            default:
                break;
        }
    }

    /**
     * The killer's listener is detached before the killer is dropped, so a killer still running
     * cannot reach this runner through killListener.
     */
    private void clearItems() {
        items.clear();
        entryMap.clear();
        if (killer != null) {
            killer.setKillListener(null);
            killer = null;
        }
    }

    @Override
    public final void startBoost() {
        // Acts only in STATE_EXIT, after a scan ended. With no killer it waits in
        // STATE_START_BOOST for a Boolean: true picks PrivilegedKiller, false picks
        // SuperBoostKiller when scene is 1 and the accessibility service runs, and BasicKiller
        // otherwise. With a killer already set it boosts at once.
        switch(state) {
            case STATE_EXIT:
                if (killer == null) {
                    BackgroundExecutor.execute(new ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            boolean granted = (Boolean) result;
                            if (granted) {
                                killer = new PrivilegedKiller();
                            } else {
                                boolean accessibilityOn = false;
                                if (scene == 1 && VersionCheck.isAtLeast(16)) {
                                    ServiceLocator.get(AutoExecutorController.class);
                                    accessibilityOn = AutoExecutorController.isAccessibilityServiceRunning();
                                }
                                if (accessibilityOn) {
                                    StatReporter.logEvent("SuperBoost.Boost");
                                    killer = new SuperBoostKiller();
                                } else {
                                    killer = new BasicKiller();
                                }
                            }
                            killer.setKillListener(killListener);
                            // The state is checked when the result arrives: a cancelBoost made
                            // meanwhile ends the run here with event 13 and no kill, otherwise the
                            // kill starts.
                            switch (state) {
                                case STATE_BOOST_CANCELING:
                                    killer.setKillListener(null);
                                    killer = null;
                                    notifyEvent(13, null);
                                    state = STATE_NOTIFY_DONE;
                                    break;
                                case STATE_START_BOOST:
                                    reportBoost();
                                    state = STATE_BOOSTING;
                                    break;
                            }
                        }
                    });
                    // The callback reads state when its result arrives, so it must find
                    // STATE_START_BOOST or STATE_BOOST_CANCELING set here.
                    state = STATE_START_BOOST;
                    break;
                } else {
                    reportBoost();
                    state = STATE_BOOSTING;
                }
                break;
        }
    }

    @Override
    public final void cancelBoost() {
        // Before a killer exists the cancel is only recorded as STATE_BOOST_CANCELING for
        // startBoost's callback; during killing the killer is cancelled, and STATE_COMPLETING
        // still lets ItemKillListener.onFinished close the run.
        switch (state) {
            case STATE_START_BOOST:
                state = STATE_BOOST_CANCELING;
                break;
            case STATE_BOOSTING:
                if (killer != null) {
                    killer.cancel();
                }
                state = STATE_COMPLETING;
                break;
            default:
                break;
        }
    }

    /**
     * Selecting removes the package from the ignore map. Unselecting stores it with value false,
     * and buildItems then leaves that package unselected. Event 21 is sent even when pkg is null.
     */
    public final void setSelected(String pkg, Boolean selected) {
        if (pkg != null) {
            if (selected) {
                ignoreMap.remove(pkg);
            } else {
                ignoreMap.put(pkg, false);
            }
            ignoreListModel.save();
        }
        notifyEvent(21, null);
    }

    public final int getSelectedCount() {
        int selected = 0;
        for (RunningAppInfo item : items) {
            if (item.isSelected()) {
                selected++;
            }
        }
        return selected;
    }

    final void reportBoost() {
        // refreshSelected runs first so the killer gets the current selection and selectedMemory
        // matches it; killer must already be set, and the kill starts before the stat event is
        // logged.
        refreshSelected();
        killer.kill(selectedItems);
        HashMap<String, String> eventParams = new HashMap<String, String>();
        String sceneName = "unknown";
        // Scenes outside 1 to 5 log Entry as unknown; for example, scene 3 logs Shake.
        switch (scene) {
            case 1:
                sceneName = "MemoryPage";
                break;
            case 4:
                sceneName = "LockClean";
                break;
            case 5:
                sceneName = "FloatWidget";
                break;
            case 2:
                sceneName = "Shortcut";
                break;
            case 3:
                sceneName = "Shake";
                break;
        }
        eventParams.put("Entry", sceneName);
        String boostType = "unknown";
        // Type records which killer ran; a type not listed logs unknown.
        switch (killer.getType()) {
            case ProcessKiller.TYPE_PRIVILEGED:
                boostType = "root";
                break;
            case ProcessKiller.TYPE_BASIC:
                boostType = "common";
                break;
            case ProcessKiller.TYPE_SUPER_BOOST:
                boostType = "forcestop";
                break;
        }
        eventParams.put("Type", boostType);
        StatReporter.logEventWithParams("MemoryBoost.Boost", eventParams);
    }

    public final List<RunningAppInfo> refreshSelected() {
        // Rebuilds selectedItems in place and recomputes selectedMemory; for example, selected
        // items of 30 and 50 give 80. The list is sorted with AppSizeComparator(false), the
        // opposite flag from the one buildItems uses.
        selectedItems.clear();
        selectedMemory = 0;
        for (RunningAppInfo item : items) {
            if (item.isSelected()) {
                selectedItems.add(item);
                selectedMemory += item.getMemorySize();
            }
        }
        Collections.sort(selectedItems, new AppSizeComparator(false));
        return selectedItems;
    }

    public final void removeItem(RunningAppInfo app) {
        // totalMemory drops only if the item was listed, but the package is white-listed and saved
        // either way, so later scans skip it, at scene 4 only while lock_clean_whitelist is on.
        if (items.remove(app)) {
            totalMemory -= app.getMemorySize();
        }
        whiteList.add(app.getPackageName());
        whiteListModel.save();
        notifyEvent(23, null);
    }

    // Lets the helper classes of this package raise events on this model.
    final void postEvent(int event, Object data) {
        notifyEvent(event, data);
    }

    /**
     * Scan states run from 0 to 5 and boost states from 10 to 14; STATE_EXIT means a scan ended
     * and a boost may start.
     */
    static final int STATE_IDLE = 0;
    static final int STATE_ATTACHED = 1;
    static final int STATE_INITIALIZING = 2;
    static final int STATE_SCANNING = 3;
    static final int STATE_CANCELLING = 4;
    static final int STATE_EXIT = 5;
    static final int STATE_START_BOOST = 10;
    static final int STATE_BOOST_CANCELING = 11;
    static final int STATE_BOOSTING = 12;
    static final int STATE_COMPLETING = 13;
    static final int STATE_NOTIFY_DONE = 14;
}

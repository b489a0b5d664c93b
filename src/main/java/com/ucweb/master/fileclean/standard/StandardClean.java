/*
 * Drives a cache scan and a cache clean through a numbered state machine kept in the state field.
 * runStateMachine runs one step per pass. Each step either names the next state or starts
 * asynchronous work and stops. Callbacks from the package size scanner, the data stores, the
 * standard scan, ScanItemTask, BatchDeleteTask and file deletion set a state and call
 * runStateMachine again. Scanning builds a tree under the root node: a system cache group, one
 * container per installed package and a residual group, while totalSize and checkedSize track
 * bytes found and checked. Cleaning first batch-cleans checked entries that have no path, then
 * deletes checked files one at a time, pruning the tree and adding to cleanedSize.
 */
package com.ucweb.master.fileclean.standard;

import android.content.res.Resources;

import com.ucweb.base.AppContext;
import com.ucweb.base.Assertions;
import com.ucweb.base.event.listener.ActionListener;
import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.StringUtils;
import com.ucweb.master.base.device.ElapsedTimer;
import com.ucweb.master.base.device.FileUtil;
import com.ucweb.master.base.scan.ScanFinishListener;
import com.ucweb.master.base.scan.ScanProgressListener;
import com.ucweb.master.fileclean.app.PriorityComparator;
import com.ucweb.master.fileclean.model.AppAliasStore;
import com.ucweb.master.fileclean.model.CleanManager;
import com.ucweb.master.fileclean.model.PropertyBag;
import com.ucweb.master.fileclean.model.TagStore;
import com.ucweb.master.fileclean.model.pkgsize.PackageSizeScanner;
import com.ucweb.master.fileclean.model.scan2.ScanController;
import com.ucweb.master.filter.ExcludedPackages;
import com.ucweb.master.memboost.cleaner.MemoryBoostController;
import com.ucweb.master.utils.StorageUtils;
import com.ucweb.ui.model.BaseModel;
import com.ucweb.ui.model.ListItem;

import java.util.ArrayList;
import java.util.Collection;

import mobi.uclean.boost.R;

public class StandardClean extends BaseModel implements MemoryBoostController {

    private PropertyBag rootNode;
    private PackageSizeScanner scanTask;
    /**
     * True from state 10 until state 14; state 13 stops deleting files when it is false.
     */
    private boolean cleaning;
    /**
     * Forwards root-node child and expansion changes to listeners as event 23; other change codes are
     * dropped.
     */
    private final EventListener<PropertyBag, Object> nodeListener = new EventListener<PropertyBag, Object>() {
        @Override
        public final void onEvent(PropertyBag source, int event, Object args) {
            switch (event) {
                case ListItem.EVENT_CHILDREN:
                case ListItem.EVENT_EXPANDED:
                    notifyEvent(23, null);
                    break;
            }
        }
    };

    /**
     * Checked nodes in the order they were checked, kept in step with checkedSize by
     * checkListener. Cleaning consumes this list: state 11 takes the entries without a path, and
     * state 12 takes the rest from the front.
     */
    final ArrayList<PropertyBag> selectedItems = new ArrayList<PropertyBag>();

    @SuppressWarnings({"rawtypes", "unchecked"})
    final EventListener<PropertyBag, Object> checkListener = new EventListener() {
        @Override
        public final void onEvent(Object target, int event, Object arg) {
            PropertyBag nodeState = (PropertyBag)target;
            switch (event) {
                case 0:
                    switch (nodeState.priority) {
                        case 1:
                            break;
                        default: {
                            final long nodeSize = nodeState.getValueOr(3, 0L);
                            if (nodeState.isSelected()) {
                                checkedSize += nodeSize;
                                selectedItems.add(nodeState);
                            } else {
                                checkedSize -= nodeSize;
                                selectedItems.remove(nodeState);
                            }
                            break;
                        }
                    }
                    notifyEvent(21, null);
                    break;
            }
        }
    };

    /**
     * 状态机的当前状态，0 表示停止。
     */
    int state;

    /**
     * Bytes found by the scan, minus bytes deleted since; reported through getTotalMemory, while
     * checkedSize is reported through getAvailableMemory.
     */
    public long totalSize;
    public long checkedSize;

    /**
     * Both groups are created anew in state 1 and filled while scanning. State 8 inserts each at
     * the top of the root only if it has children.
     */
    PropertyBag systemGroup, residualGroup;

    /**
     * 扫描进行中为真。
     *
     * @see #scanCallback
     */
    boolean scanActive;

    /**
     * 等待交给子任务处理的包缓存容器。
     *
     * @see #cleanCallback
     * @see #runStateMachine
     */
    ArrayList<PropertyBag> scanResults = new ArrayList<PropertyBag>();

    /**
     * @see #cleanCallback
     * @see #runStateMachine
     */
    int taskId = -1;
    /**
     * @see #runStateMachine
     */
    int loadResult = -1;

    /**
     * Fetched from ServiceLocator in state 5 on first use; ScanItemTask reads tag names from it.
     */
    TagStore junkScanner;
    private AppAliasStore appResolver;

    /**
     * Listens to the package size scanner. Event 1 adds a system cache node. Event 2 ends that
     * scan through state 4, using key 1 as the action (-1 if absent). Event 3 relays the current
     * path as event 2. Any other event fails an assertion.
     */
    private final EventListener scanCallback = new EventListener() {
        @Override
        public final void onEvent(Object target, int event, Object arg) {
            final EventParams eventInfo = (EventParams)arg;
            switch (event) {
                case 1: {
                    // 系统缓存节点
                    PropertyBag nodeState = new PropertyBag(0);
                    nodeState.setValue(0, eventInfo.get(0));
                    nodeState.setValue(1, eventInfo.get(1));
                    nodeState.setValue(2, eventInfo.get(2));
                    final long nodeSize = eventInfo.get(3, 0L);
                    nodeState.setValue(3, nodeSize);
                    // Key 10 records whether the load result was 1 at the moment this node is
                    // built.
                    nodeState.setValue(10, StandardClean.this.isReady());
                    nodeState.getCheckObservers().addListener(checkListener);
                    systemGroup.addChild(nodeState);
                    // The group's key 3 and totalSize both grow by the node's size.
                    systemGroup.setValue(3, systemGroup.getValueOr(3, 0L) + nodeSize);
                    totalSize += nodeSize;
                    break;
                }
                case 2:
                    StandardClean.this.state = 4;
                    StandardClean.this.runStateMachine(eventInfo.get(1, -1));
                    break;
                case 3: {
                    StandardClean.this.currentPath = (String)eventInfo.get(1);
                    final EventParams proxy = EventParams.obtain()
                        .put(1, StandardClean.this.currentPath);
                    StandardClean.this.notifyEvent(2, proxy);
                    proxy.recycle();
                    break;
                }
                default:
                    Assertions.check(false, "");
                    break;
            }
        }
    };

    private final ActionListener scanDoneCallback = new ActionListener() {
        @Override
        public final void onAction() {
            // Heard once: a later reload of a store must not restart the scan.
            junkScanner.getListeners().remove(this);
            if (appResolver != null) {
                appResolver.getListeners().remove(this);
            }
            // Re-entering state 5 checks both stores again, so the alias store may be loaded on a
            // second pass with this same listener.
            StandardClean.this.state = 5;
            StandardClean.this.runStateMachine(0);
        }
    };

    /**
     * @see #cleanCallback
     */
    final ArrayList<ScanItemTask> cleanTasks = new ArrayList<ScanItemTask>();
    /**
     * Reset to zero in state 10 and grown by each deleted entry; reported through
     * getReleasedMemory.
     */
    public long cleanedSize;

    /**
     * Listens to the standard scan and ignores events whose key 11 differs from taskId, so events
     * from an earlier scan are dropped. Event 1 with key 13 equal to 1 files the reported paths
     * into one container per package. Event 2 marks the scan as finished, hands every remaining
     * container to a ScanItemTask and waits in state 7.
     */
    private final EventListener cleanCallback = new EventListener() {
        @Override
        public final void onEvent(Object target, int event, Object arg) {
            final EventParams eventInfo = (EventParams)arg;
            final int scannerId = eventInfo.get(11, -1);
            if (scannerId != StandardClean.this.taskId) {
                return;
            }
            switch (event) {
                case 1: {
                    // Events with any other key 13 value are ignored.
                    final int priority = eventInfo.get(13, -1);
                    switch (priority) {
                        case 1: {
                            final String group = eventInfo.get(0, "");
                            if (StringUtils.isBlank(group)) {
                                break;
                            }
                            @SuppressWarnings("unchecked")
                            final Collection<String> pkg = (Collection<String>)eventInfo.get(7);
                            boolean pendingResolve = StringUtils.isBlank(group);
                            // Skips the package when its name, or any of the extra names in key 7,
                            // is in ExcludedPackages.
                            do {
                                ArrayList<String> trail = new ArrayList<String>();
                                trail.add(group);
                                if (pkg != null) {
                                    trail.addAll(pkg);
                                }
                                for (String s : trail) {
                                    if (ExcludedPackages.contains(s)) {
                                        pendingResolve = true;
                                        break;
                                    }
                                }
                            } while (false);
                            if (pendingResolve) {
                                break;
                            }
                            PropertyBag cache = null;
                            // Containers are matched by package name, ignoring case.
                            for (PropertyBag kCache : scanResults) {
                                if (((String)kCache.getValueOr(0, "")).equalsIgnoreCase(group)) {
                                    cache = kCache;
                                    break;
                                }
                            }
                            if (cache == null) {
                                cache = new PropertyBag(1); // 包缓存容器
                                cache.setValue(0, group);
                                cache.setValue(7, pkg);
                                cache.setValue(13, priority);
                                scanResults.add(cache);
                            }
                            // Key 6 is read as a Long and copied into each entry; ScanItemTask
                            // later turns it into a name.
                            final long tagId = (Long)eventInfo.get(6);
                            @SuppressWarnings("unchecked")
                            Collection<String> paths = (Collection<String>)eventInfo.get(12, null);
                            // When key 12 has no paths, nothing is added and nothing is dispatched
                            // for this event.
                            if (paths != null) {
                                for (String path : paths) {
                                    PropertyBag entry = new PropertyBag(0); // 缓存文件条目
                                    entry.setValue(5, eventInfo.get(5));
                                    entry.setValue(4, path);
                                    entry.setValue(6, tagId);
                                    entry.setValue(13, priority);
                                    entry.getCheckObservers().addListener(checkListener);
                                    cache.addChild(entry);
                                }
                                // Only the head is dispatched, at most one per event. Example,
                                // events for A, A, B: the first creates A; the second finds A at
                                // the head and does nothing; the third appends B, dispatches A and
                                // leaves [B].
                                PropertyBag scan1 = scanResults.get(0);
                                if (scan1 != cache) { // 队首不是当前包时，把队首交给子任务处理
                                    ScanItemTask execution = new ScanItemTask(StandardClean.this, scan1);
                                    cleanTasks.add(execution);
                                    execution.execute();
                                    scanResults.remove(scan1);
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
                case 2:
                    StandardClean.this.scanActive = false;
                    StandardClean.this.taskId = -1;
                    // Containers still waiting, including the last package seen, go to tasks here;
                    // state 7 then waits for all of them.
                    for (PropertyBag group : scanResults) {
                        ScanItemTask execution = new ScanItemTask(StandardClean.this, group);
                        cleanTasks.add(execution);
                        execution.execute();
                    }
                    scanResults.clear();
                    StandardClean.this.state = 7;
                    StandardClean.this.runStateMachine(0);
                    break;
                default:
                    Assertions.check(false, "");
                    break;
            }
        }
    };

    /**
     * @see #runStateMachine
     */
    private final ElapsedTimer stopwatch = new ElapsedTimer();

    /**
     * @see #cancelBoost()
     * @see #startCleaning()
     * @see #runStateMachine(int)
     */
    boolean cancelRequested;
    /**
     * Last path or package reported by either scan; it is also sent as key 1 of event 2.
     */
    public String currentPath;

    /**
     * Creates the root lazily and attaches nodeListener once, on creation.
     */
    public final PropertyBag getRootNode() {
        if (rootNode == null) {
            rootNode = new PropertyBag(-1);
            rootNode.getObservers().addListener(nodeListener);
        }
        return rootNode;
    }

    @Override
    public final void addListener(EventListener callback) {
        getEventBus().addListener(callback);
    }

    @Override
    public final void removeListener(EventListener callback) {
        getEventBus().removeListener(callback);
    }

    /**
     * The boost level has no effect on this model.
     */
    @Override
    public final void setBoostLevel(int level) {
    }

    @Override
    public final void startBoost() {
        startCleaning();
    }

    @Override
    public final void cancelBoost() {
        requestCancel();
    }

    @Override
    public final long getTotalMemory() {
        return this.totalSize;
    }

    @Override
    public final long getAvailableMemory() {
        return this.checkedSize;
    }

    @Override
    public final Object getSummary() {
        // Returns the field directly, so it is null until getRootNode has created the tree.
        return this.rootNode;
    }

    @Override
    public final long getReleasedMemory() {
        return this.cleanedSize;
    }

    @Override
    public final void startScan() {
        // Each entry point sets the first state of its phase and runs the machine: 1 to scan, 9 to
        // stop, 10 to clean.
        state = 1;
        runStateMachine(0);
    }

    @Override
    public final void stopScan() {
        state = 9;
        runStateMachine(0);
    }

    public final void startCleaning() {
        state = 10;
        runStateMachine(0);
    }

    public final void requestCancel() {
        // Only raises a flag. It is checked after the batch delete and between single deletions,
        // so a deletion already under way still completes. State 10 clears it.
        cancelRequested = true;
    }

    /**
     * Sends one of this model's events for the helper tasks of this package.
     */
    final void sendEvent(int id, Object args) {
        notifyEvent(id, args);
    }

    /**
     * 返回一个值，指出载入结果是否为 1。
     */
    final boolean isReady() {
        return loadResult == 1;
    }

    /**
     * Each pass resets state, runs the step for the previous state, and loops while a step named a
     * next state without setting action to 1. action comes in as the code from a callback and goes
     * out as the result. Steps set it to 1 when they start asynchronous work whose callback will
     * call back in. State 9 sets it to 2 for a stopped scan. The final action is returned.
     */
    int runStateMachine(int action) {
        do {
            final int lastState = state;
            // Clearing first means that a step which names no next state ends the loop.
            state = 0;
            switch (lastState) {
                case 1:
                    // 初始化。
                    scanActive = true;
                    totalSize = 0L;
                    checkedSize = 0L;
                    final Resources resources = AppContext.getResources();
                    systemGroup = new PropertyBag(1); // 系统缓存容器
                    systemGroup.setValue(1, resources.getString(R.string.system_cache_title));
                    systemGroup.setValue(10, true);
                    systemGroup.setValue(13, 2);
                    residualGroup = new PropertyBag(1); // 残留缓存容器
                    residualGroup.setValue(1, resources.getString(R.string.residual_cache_group_title));
                    residualGroup.setValue(10, true);
                    residualGroup.setValue(13, 3);
                    scanResults.clear();
                    selectedItems.clear();
                    notifyEvent(1, null);
                    stopwatch.startTimer("StandardClean.ScanTime");
                    state = 2;
                    action = 0;
                    break;
                case 2:
                    // 等待载入完成。
                    if (loadResult != -1) {
                        state = 3;
                        action = 0;
                        break;
                    }
                    action = 1;
                    // The listener stores the result and re-enters state 2, which then passes.
                    ScanFinishListener.register(new ScanProgressListener() {
                        @Override
                        public final void onProgress(int result) {
                            StandardClean.this.loadResult = result;
                            StandardClean.this.state = 2;
                            StandardClean.this.runStateMachine(0);
                        }
                    });
                    break;
                case 3:
                    // 启动扫描任务。
                    action = 1;
                    // A previous scanner is detached and cancelled before a new one starts, so its
                    // events no longer reach scanCallback.
                    PackageSizeScanner previousScanTask = scanTask;
                    if (previousScanTask != null) {
                        previousScanTask.getMessenger().removeListener(scanCallback);
                        previousScanTask.cancel();
                    }
                    scanTask = new PackageSizeScanner();
                    scanTask.getMessenger().addListener(scanCallback);
                    scanTask.execute();
                    break;
                case 4:
                    // 扫描任务结束。
                    scanTask = null;
                    // Goes on to the standard scan only when the scanner reported 0 and no stop
                    // was requested. Otherwise state 8 receives the scanner's code, and a code
                    // other than 0 or 2 ends with neither event 3 nor event 4.
                    if (action == 0 && scanActive) {
                        state = 5;
                        action = 0;
                        break;
                    }
                    state = 8;
                    break;
                case 5:
                    // 等待数据载入。
                    if (junkScanner == null) {
                        junkScanner = ServiceLocator.get(TagStore.class);
                    }
                    if (!junkScanner.isLoaded()) {
                        action = 1;
                        junkScanner.getListeners().add(scanDoneCallback);
                        junkScanner.load();
                        break;
                    }
                    if (appResolver == null) {
                        appResolver = ServiceLocator.get(AppAliasStore.class);
                    }
                    if (!appResolver.isLoaded()) {
                        action = 1;
                        appResolver.getListeners().add(scanDoneCallback);
                        appResolver.load();
                        break;
                    }
                    state = 6;
                    action = 0;
                    break;
                case 6:
                    // 启动标准扫描。
                    action = 1;
                    // A fresh id for each scan lets cleanCallback drop events from an earlier
                    // scan; state 9 uses it to stop the scan.
                    taskId = ScanController.nextTaskId(); // 计算一顺序 ID
                    ScanController cleanModel = ServiceLocator.get(ScanController.class);
                    cleanModel.getMessenger().addListener(cleanCallback);
                    cleanModel.startStandardScan(taskId);
                    break;
                case 7:
                    // 等待子任务结束。
                    if (!scanActive && cleanTasks.isEmpty()) {
                        state = 8;
                        break;
                    }
                    action = 1;
                    break;
                case 8:
                    // 扫描结束，整理结果。
                    switch (action) {
                        case 0: {
                            getRootNode().sort(new PriorityComparator());
                            // The groups go to the front after the root is sorted. With both
                            // non-empty, the system group lands at 0 and the residual group at 1;
                            // with only the residual group, it lands at 0.
                            int postIndex = 0;
                            if (systemGroup != null && systemGroup.getChildCount() > 0) {
                                postIndex += 1;
                                systemGroup.sort(new PriorityComparator());
                                systemGroup.setSelected(true);
                                systemGroup.setGroup(true);
                                getRootNode().insertChild(0, systemGroup);
                            }
                            if (residualGroup != null && residualGroup.getChildCount() > 0) {
                                postIndex += 1;
                                residualGroup.sort(new PriorityComparator());
                                residualGroup.setSelected(true);
                                residualGroup.setGroup(true);
                                getRootNode().insertChild(postIndex - 1, residualGroup);
                            }
                            notifyEvent(3, null);
                            break;
                        }
                        // Code 2 comes from a stop or a cancelled task: the tree is cleared and
                        // event 4 is sent.
                        case 2:
                            getRootNode().clearChildren();
                            notifyEvent(4, null);
                            break;
                    }
                    // Runs for every outcome, along with the scan timer report.
                    ServiceLocator.get(ScanController.class).getMessenger().clear();
                    stopwatch.reportElapsedTime("StandardClean.ScanTime");
                    break;
                case 9:
                    // 停止扫描。
                    scanActive = false;
                    if (scanTask != null) {
                        action = 1;
                        scanTask.cancel();
                        break;
                    }
                    if (taskId != -1) {
                        action = 1;
                        ServiceLocator.get(ScanController.class).stopStandardScan(taskId);
                        break;
                    }
                    state = 7;
                    action = 2;
                    break;
                case 10:
                    // 清理文件前准备。
                    cancelRequested = false;
                    cleaning = true;
                    cleanedSize = 0L;
                    stopwatch.startTimer("StandardClean.CleanTime");
                    state = 11;
                    action = 0;
                    break;
                case 11: {
                    // 先成批清理没有路径的应用缓存条目。
                    final ArrayList<PropertyBag> appCacheFilter = new ArrayList<PropertyBag>();
                    // Walks backwards so that removing by index skips nothing; the batch therefore
                    // holds entries in reverse. Checked [P, Q, R] without paths gives [R, Q, P],
                    // which BatchDeleteTask joins back as "P,Q,R".
                    for (int i = this.selectedItems.size() - 1; i >= 0; --i) {
                        PropertyBag nodeInfo = this.selectedItems.get(i);
                        final String path = nodeInfo.getValueOr(4, "");
                        if (StringUtils.isBlank(path)) {
                            appCacheFilter.add(nodeInfo);
                            this.selectedItems.remove(i);
                        }
                    }
                    if (appCacheFilter.isEmpty()) {
                        state = 12;
                        action = 0;
                        break;
                    }
                    action = 1;
                    // BatchDeleteTask picks state 12 or 14 itself and re-enters the machine.
                    new BatchDeleteTask(this, appCacheFilter).execute();
                    break;
                }
                case 12:
                    // 逐个删除选择的文件。
                    if (this.selectedItems.isEmpty()) {
                        state = 13;
                        action = 0;
                        break;
                    }
                    action = 1;
                    // Files are taken from the front one at a time. The completion callback
                    // removes the item and moves to state 13, so the next deletion starts only
                    // after the previous one is done.
                    final PropertyBag nodeInfo = this.selectedItems.get(0);
                    final String path = nodeInfo.getValueOr(4, "");
                    StringUtils.isBlank(path);
                    FileUtil.deleteFile(
                        path,
                        StandardClean.this.isReady(),
                        StandardClean.this.isReady(),
                        new Runnable() {
                            @Override
                            public final void run() {
                                selectedItems.remove(nodeInfo);
                                final long nodeSize = nodeInfo.getValueOr(3, 0L);
                                // Same bookkeeping and pruning as BatchDeleteTask's success path,
                                // applied to a single file.
                                totalSize -= nodeSize;
                                if (nodeInfo.isSelected()) {
                                    checkedSize -= nodeSize;
                                }
                                cleanedSize += nodeSize;

                                StorageUtils.recordReleasedSize(nodeSize);

                                final PropertyBag pathGroup = nodeInfo.getParent();
                                if (pathGroup != null) {
                                    pathGroup.removeChild(nodeInfo);
                                    PropertyBag parent = pathGroup, current;
                                    while ((current = parent.getParent()) != null) {
                                        if (parent.getChildCount() != 0) {
                                            break;
                                        }
                                        current.removeChild(parent);
                                        if (current == getRootNode()) {
                                            break;
                                        }
                                        parent = current;
                                    }
                                }

                                final EventParams eventInfo = EventParams.obtain()
                                    .put(2, path);
                                notifyEvent(12, eventInfo);
                                eventInfo.recycle();

                                state = 13;
                                runStateMachine(0);
                            }
                        }
                    );
                    break;
                case 13:
                    // 完成一个删除，检查下一个文件。
                    if (action == 0 && !selectedItems.isEmpty() && cleaning && !cancelRequested) {
                        state = 12;
                        action = 0;
                        break;
                    }
                    state = 14;
                    break;
                case 14:
                    // 清理结束。
                    cleaning = false;
                    stopwatch.reportElapsedTime("StandardClean.CleanTime");
                    // Event 13 marks the end of cleaning, whether it finished, was cancelled or
                    // the batch failed.
                    notifyEvent(13, null);
                    break;
                default:
                    Assertions.check(false, "");
                    break;
            }
            if (action == 1 || state == 0) {
                break;
            }
        } while (true);
        return action;
    }

    @Override
    public final void reset() {
        // Clears pending results and the tree and cancels package tasks, but leaves state and the
        // size counters unchanged.
        ScanController cleanModel = ServiceLocator.get(ScanController.class);
        cleanModel.getMessenger().clear();
        scanResults.clear();
        for (ScanItemTask task : cleanTasks) {
            task.cancel();
        }
        getRootNode().clearChildren();
    }

    private StandardClean() {
        bindModels(CleanManager.class, TagStore.class);
    }
}

/*
 * Scans the files named by the level-0 rules of every application package rule, using the state
 * machine in advance. Until the CleanManager is ready, readyListener holds the run.
 * SafeItemCollector builds the list in the background, and a single FileScanner runs it. Matches
 * are dispatched again as event 1, and states 5 and 6 detach the scanner and dispatch finish. stop
 * goes through state 7, which cancels a live scanner and waits for cancelListener.
 */
package com.ucweb.master.fileclean.model.scan;

import com.ucweb.base.Assertions;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.event.listener.ActionListener;
import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.fileclean.model.CleanManager;
import com.ucweb.master.fileclean.scanner.FileScanner;
import com.ucweb.master.fileclean.scanner.ScanItem;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 扫描任务, 扫描列表为各应用规则中等级为 0 的规则.
 */
public final class ScanTask extends BaseScanTask {

    /**
     * Written before each call to advance; each pass resets it to 0.
     */
    int state;
    /**
     * True from state 1 until state 6; SafeItemCollector skips resuming the task once it is false.
     */
    boolean running;

    CleanManager cleanModel;
    /**
     * Set only while a scan is live; it is null before state 4 and after the scan ends or is
     * cancelled.
     */
    FileScanner scanner;
    /**
     * Kept after a run, so a later start skips collecting and goes from state 3 straight to 4.
     */
    ArrayList<ScanItem> items;

    /**
     * 启动扫描任务.
     */
    @Override
    public void start() {
        // The value advance returns is dropped; the task goes on through its callbacks.
        state = 1;
        advance(0);
    }

    /**
     * 停止扫描任务.
     */
    @Override
    public void stop() {
        // If no scanner is live, this call runs states 7, 5 and 6 and dispatches finish before
        // stop returns.
        state = 7;
        advance(0);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /**
     * 推进状态机, 返回 1 时等待异步回调继续.
     */
    int advance(int hint) {
        // A stop during a scan runs state 7, which swaps the scanner's listeners, cancels it and
        // returns 2. cancelListener later sets state 5 and calls advance(2), which runs states 5
        // and 6, dispatches finish and returns 2.
        do {
            int previous = state;
            state = 0;
            switch (previous) {
                case 1: { // 初始状态.
                    running = true;
                    scanner = null;
                    state = 2;
                    hint = 0;
                    break;
                }
                case 2: { // 等待清理模块初始化.
                    if (cleanModel == null) {
                        // The manager is cached in the field for later runs.
                        cleanModel = ServiceLocator.get(CleanManager.class);
                    }
                    if (!cleanModel.isReady()) {
                        // The task waits; readyListener resumes it at state 3.
                        cleanModel.getListeners().add(readyListener);
                        hint = 1;
                        break;
                    }
                    state = 3;
                    hint = 0;
                    break;
                }
                case 3: { // 发起后台任务获取扫描列表.
                    if (items == null) {
                        items = new ArrayList<ScanItem>();
                        // SafeItemCollector sets state 4, or 6 on failure, and calls advance
                        // itself.
                        new SafeItemCollector(this).execute();
                        hint = 1;
                        break;
                    }
                    state = 4;
                    hint = 0;
                    break;
                }
                case 4: { // 发起列表扫描.
                    scanner = new FileScanner();
                    scanner.getReporter().addListener(scanListener);
                    // A refused start goes straight to states 5 and 6 with no scanner event.
                    if (!scanner.startScan(cleanModel.getLastTimestamp(), items)) {
                        state = 5;
                        hint = 0;
                        break;
                    }
                    hint = 1;
                    break;
                }
                case 5: { // 扫描结束.
                    // State 5 does not touch hint, so the value given to advance survives until
                    // the end.
                    state = 6;
                    break;
                }
                case 6: { // 结束扫描任务.
                    running = false;
                    if (scanner != null) {
                        // Detaching before finish keeps any late scanner event from calling
                        // advance again.
                        scanner.getReporter().removeAllListeners();
                        scanner = null;
                    }
                    finish();
                    break;
                }
                case 7: { // 外部停止扫描.
                    // This removal covers a stop that arrives while the task is still waiting for
                    // the manager.
                    if (cleanModel != null) {
                        cleanModel.getListeners().remove(readyListener);
                    }
                    if (scanner != null) {
                        scanner.getReporter().removeAllListeners();
                        scanner.getReporter().addListener(cancelListener);
                        scanner.cancel();
                        // state is 0 here, so the loop ends and stop's advance returns 2.
                        hint = 2;
                        break;
                    }
                    state = 5;
                    hint = 0;
                    break;
                }
                default: {
                    Assertions.check(false, "");
                    break;
                }
            }
        } while ((hint != 1) && (state != 0));
        return hint;
    }

    private final ActionListener readyListener = new ActionListener() {
        @Override
        public final void onAction() {
            // Removed first so that a second ready signal does not start another collection.
            cleanModel.getListeners().remove(this);
            state = 3;
            advance(0);
        }
    };

    private final EventListener scanListener = new EventListener() {
        @Override
        public final void onEvent(Object sender, int event, Object data) {
            EventParams evt = (EventParams) data;
            switch (event) {
                case 1: { // 扫描到一次匹配.
                    // 从请求列表中定位项目.
                    long id = (Long) evt.get(1);
                    // Key 1 holds the item id and key 2 the matched files; an id missing from
                    // items fails the assertion.
                    ScanItem item = findItemById(items, id);
                    Assertions.check(item != null, "");

                    // 发送扫描结果通知.
                    long category = item.getRule().getTagId();
                    Collection files = (Collection) evt.get(2);

                    // Key 13 is always 1 in this task, and the parameters are recycled once
                    // dispatch returns.
                    EventParams secPartEvt = EventParams.obtain()
                            .put(13, 1)
                            .put(5, id)
                            .put(6, category)
                            .put(0, item.getPath())
                            .put(7, item.getPatterns())
                            .put(12, files);
                    dispatch(1, secPartEvt);
                    secPartEvt.recycle();
                    break;
                }
                case 2: { // 完成全部规则扫描.
                    if (scanner != null) {
                        scanner.getReporter().removeListener(this);
                        scanner = null;
                    }

                    // After this listener and scanner are cleared, state 5 moves to 6, which has
                    // nothing left to detach.
                    state = 5;
                    advance(0);
                    break;
                }
            }
        }
    };

    private final EventListener cancelListener = new EventListener() {
        @Override
        public final void onEvent(Object sender, int event, Object data) {
            switch (event) {
                case 2: { // 取消完成.
                    if (scanner != null) {
                        scanner.getReporter().removeListener(this);
                        scanner = null;
                    }

                    state = 5;
                    // Passing 2 keeps the return value consistent with the stop that began the
                    // cancel.
                    advance(2);
                    break;
                }
            }
        }
    };

}

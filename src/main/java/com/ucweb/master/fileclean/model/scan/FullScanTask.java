/*
 * Runs two scans in a row. The first covers the level-1 rules of all application package rules.
 * The second covers the global rules of level 1 or below. Each list is built by a background
 * collector and scanned by a new FileScanner, and advance moves through states 1 to 9 as each
 * asynchronous step completes. Matches from both scans are dispatched again as event 1; the second
 * scan's matches carry a type derived from the rule type. start acts only when the task is not
 * running, and stop acts only when it is.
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
 * 全面扫描任务, 先扫描应用规则列表, 再扫描全局规则列表.
 */
public final class FullScanTask extends BaseScanTask {

    /**
     * Written by the collectors and listeners before they call advance; 0 means no step is queued.
     */
    int state;
    /**
     * Collectors check this so that a task that has already reached state 8 is not resumed.
     */
    boolean running;
    /**
     * Holds only the scanner of the current phase; it is null between the two scans and after the
     * task ends.
     */
    FileScanner scanner;
    CleanManager cleanModel;

    /**
     * Filled by CacheItemCollector; both lists are kept after a run, so a later start reuses them
     * without collecting again.
     */
    ArrayList<ScanItem> firstItems;
    ArrayList<ScanItem> secondItems;

    /**
     * 启动扫描任务.
     */
    @Override
    public void start() {
        // A start while the task is running is ignored, so the state machine is never reset in the
        // middle of a run.
        if (!running) {
            state = 1;
            advance(0);
        }
    }

    /**
     * 停止扫描任务.
     */
    @Override
    public void stop() {
        if (running) {
            // State 9 either cancels the live scanner and waits, or, with no scanner, ends
            // synchronously through states 7 and 8.
            state = 9;
            advance(0);
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /**
     * 推进状态机, 返回 1 时等待异步回调继续.
     */
    int advance(int hint) {
        // For a fresh task with a ready manager, the path is: states 1, 2 and 3 start
        // CacheItemCollector and return 1. The collector sets 4 and the first scan starts.
        // scanListener's end event sets 5 and LeftoverItemCollector starts. That collector sets 6
        // and the second scan starts. secondScanListener then sets 7, which moves to 8 and
        // dispatches finish.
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
                        cleanModel = ServiceLocator.get(CleanManager.class);
                    }
                    if (!cleanModel.isReady()) {
                        // The task waits here; readyListener resumes it at state 3.
                        cleanModel.getListeners().add(readyListener);
                        hint = 1;
                        break;
                    }
                    state = 3;
                    hint = 0;
                    break;
                }
                case 3: { // 发起后台任务获取应用规则列表.
                    if (firstItems == null) {
                        firstItems = new ArrayList<ScanItem>();
                        // The collector sets state 4, or 8 if collection fails, and calls advance.
                        new CacheItemCollector(this).execute();
                        hint = 1;
                        break;
                    }
                    state = 4;
                    hint = 0;
                    break;
                }
                case 4: { // 发起应用规则列表扫描.
                    scanner = new FileScanner();
                    scanner.getReporter().addListener(scanListener);
                    // If the first scan cannot start, the task moves on to collecting the global
                    // rules rather than ending.
                    if (!scanner.startScan(cleanModel.getLastTimestamp(), firstItems)) {
                        state = 5;
                        hint = 0;
                        break;
                    }
                    hint = 1;
                    break;
                }
                case 5: { // 发起后台任务获取全局规则列表.
                    if (secondItems == null) {
                        secondItems = new ArrayList<ScanItem>();
                        // The collector sets state 6, or 8 if collection fails.
                        new LeftoverItemCollector(this).execute();
                        hint = 1;
                        break;
                    }
                    state = 6;
                    hint = 0;
                    break;
                }
                case 6: { // 发起全局规则列表扫描.
                    // scanListener has already cleared the first scanner, so this replaces nothing
                    // that is still listening.
                    scanner = new FileScanner();
                    scanner.getReporter().addListener(secondScanListener);
                    // If the second scan cannot start, states 7 and 8 end the task at once.
                    if (!scanner.startScan(cleanModel.getLastTimestamp(), secondItems)) {
                        state = 7;
                        hint = 0;
                        break;
                    }
                    hint = 1;
                    break;
                }
                case 7: { // 扫描结束.
                    state = 8;
                    // hint is left unchanged, so the cancel path's 2 is what advance returns.
                    break;
                }
                case 8: { // 结束扫描任务.
                    running = false;
                    if (scanner != null) {
                        // The listeners are removed before finish so that no late scanner event
                        // calls advance again.
                        scanner.getReporter().removeAllListeners();
                        scanner = null;
                    }
                    finish();
                    break;
                }
                case 9: { // 外部停止扫描.
                    if (scanner != null) {
                        scanner.getReporter().removeAllListeners();
                        scanner.getReporter().addListener(cancelListener);
                        scanner.cancel();
                        // This stop path returns 1; cancelListener later resumes the task at state
                        // 7 with hint 2.
                        hint = 1;
                        break;
                    }
                    // With no scanner, the task may be waiting on the manager or on a collector.
                    // Removing readyListener covers the first case, and in the second the
                    // collector's onPostExecute sees running as false after state 8 and returns.
                    if (cleanModel != null) {
                        cleanModel.getListeners().remove(readyListener);
                    }
                    state = 7;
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
            // It removes itself so that a repeated ready signal cannot rerun state 3.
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
                    // Key 1 holds the item id and key 2 the matched files; an id that is not in
                    // firstItems fails the assertion.
                    ScanItem item = findItemById(firstItems, id);
                    Assertions.check(item != null, "");

                    // 发送扫描结果通知.
                    long category = item.getRule().getTagId();
                    Collection files = (Collection) evt.get(2);

                    // Key 13 is 1 for every first-scan match. The parameters are recycled once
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

                    // The end of the first scan leads to state 5, which collects the global list,
                    // rather than to finish.
                    state = 5;
                    advance(0);
                    break;
                }
            }
        }
    };

    private final EventListener secondScanListener = new EventListener() {
        @Override
        public final void onEvent(Object sender, int event, Object data) {
            EventParams evt = (EventParams) data;
            switch (event) {
                case 1: { // 扫描到一次匹配.
                    // 从请求列表中定位项目.
                    long id = (Long) evt.get(1);
                    ScanItem item = findItemById(secondItems, id);
                    Assertions.check(item != null, "");

                    // 发送扫描结果通知.
                    long category = item.getRule().getTagId();
                    Collection files = (Collection) evt.get(2);
                    // 按规则类型映射结果类型.
                    int type = 0;
                    switch (item.getRule().getType()) {
                        case 1: {
                            type = 5;
                            break;
                        }
                        case 2: {
                            type = 7;
                            break;
                        }
                        case 3: {
                            type = 6;
                            break;
                        }
                        case 4: {
                            type = 8;
                            break;
                        }
                        case 5: {
                            type = 9;
                            break;
                        }
                        case 6: {
                            type = 10;
                            break;
                        }
                        default: {
                            break;
                        }
                    }

                    // Unlike first-scan events, these carry no path and no patterns.
                    EventParams secPartEvt = EventParams.obtain()
                            .put(13, type)
                            .put(5, id)
                            .put(6, category)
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

                    // State 7 moves on to 8, which dispatches finish.
                    state = 7;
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

                    state = 7;
                    // Hint 2 carries through states 7 and 8, so this advance returns 2.
                    advance(2);
                    break;
                }
            }
        }
    };

}

/*
 * Gives every scan task the same outer frame. Subclasses implement start, stop and isRunning, send
 * their events through one dispatcher that is created on first request, and end by calling finish,
 * which dispatches event 2 with no parameters. The base also holds an error code, the caller id
 * and an elapsed-time timer that subclasses can start and log.
 */
package com.ucweb.master.fileclean.model.scan;

import com.ucweb.base.event.EventParams;
import com.ucweb.base.event.core.EventDispatcher;
import com.ucweb.master.base.device.ElapsedTimer;
import com.ucweb.master.fileclean.scanner.ScanItem;

import java.util.Collection;

/**
 * 扫描任务的基类, 提供了基本扫描任务的通用流程.
 */
public abstract class BaseScanTask {

    /**
     * 错误码, 初始值为 -1.
     */
    public int errorCode;

    /**
     * Caller id the task's results go out under; 0 marks a scan the daemon started itself.
     */
    public int id;

    /**
     * 初始化基类任务.
     */
    protected BaseScanTask() {
        errorCode = -1;
        // Built in the constructor so startWork and startWorkFor never run on a null timer.
        worker = new ElapsedTimer();
    }

    /**
     * 启动扫描任务.
     */
    public abstract void start();

    /**
     * 停止扫描任务.
     */
    public abstract void stop();

    /**
     * 检测任务当前是否处于运行状态.
     */
    public abstract boolean isRunning();

    /**
     * 通过ID从列表中返回扫描项目.
     */
    protected static ScanItem findItemById(Collection<ScanItem> items, long id) {
        // A linear search: a null collection or an id with no match gives null, and if ids repeat,
        // the first item in iteration order wins.
        if (items != null) {
            for (ScanItem item : items) {
                if (item.getId() == id) {
                    return item;
                }
            }
        }
        return null;
    }

//////////////////////////////////////////////////////////////////////////////
//////// 事件分发接口实现

    private EventDispatcher dispatcher;

    /**
     * 获取用于给扫描任务提供事件分发的接口.
     *
     * @return 事件分发器.
     */
    public final EventDispatcher getDispatcher() {
        // Created only on the first request, so the field stays null until something asks for the
        // dispatcher.
        if (dispatcher == null) {
            dispatcher = new EventDispatcher();
        }
        return dispatcher;
    }

    /**
     * 从子类对象中分发事件.
     *
     * @param event 事件ID.
     * @param evt   附加数据.
     */
    final protected void dispatch(int event, EventParams evt) {
        // Passes the field as it is, without calling getDispatcher, so it is still null if no one
        // has asked for the dispatcher yet.
        EventDispatcher.dispatch(dispatcher, this, event, evt);
    }

    /**
     * 从子类对象中分发结束事件.
     */
    final protected void finish() {
        // Event 2 marks the end of the task; the subclasses here call this only from their closing
        // state.
        dispatch(2, null);
    }

//////////////////////////////////////////////////////////////////////////////
//////// 作业计时器接口定义

    private final ElapsedTimer worker;

    /**
     * 记时器计数初始化.
     */
    public final void startWork() {
        worker.startTimerUnlabeled();
    }

    /**
     * 记时器输出用时.
     */
    public final void startWorkFor(String tag) {
        worker.logElapsedTime(tag, false);
    }

}

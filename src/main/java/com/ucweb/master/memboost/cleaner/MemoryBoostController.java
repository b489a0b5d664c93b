package com.ucweb.master.memboost.cleaner;

import com.ucweb.base.event.listener.EventListener;

/**
 * Boost model the view drives: start, pause, resume or cancel a run, and read memory figures back.
 */
public interface MemoryBoostController {
    public void addListener(EventListener l);

    public void removeListener(EventListener l);

    public void startBoost();

    public void reset();

    public void pause();

    public void resume();

    public void cancelBoost();

    public Object getSummary();

    public void setBoostLevel(int level);

    public long getTotalMemory();

    public long getAvailableMemory();

    public long getReleasedMemory();

    /** The scan views' name for {@link #setBoostLevel}. */
    default void setScanType(int level) {
        setBoostLevel(level);
    }

    /** The scan views' name for {@link #reset}. */
    default void clear() {
        reset();
    }

    /** The scan views' name for {@link #pause}, which starts a scan. */
    default void startScan() {
        pause();
    }

    /** The scan views' name for {@link #getTotalMemory}. */
    default long getTotalSize() {
        return getTotalMemory();
    }

    /** The scan views' name for {@link #getAvailableMemory}, the size of the selected items. */
    default long getSelectedSize() {
        return getAvailableMemory();
    }

    /** The scan views' name for {@link #getSummary}, the scanned items. */
    default Object getRunningModules() {
        return getSummary();
    }
}

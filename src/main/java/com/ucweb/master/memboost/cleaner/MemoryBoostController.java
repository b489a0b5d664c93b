package com.ucweb.master.memboost.cleaner;

import com.ucweb.base.event.listener.EventListener;

/**
 * Boost model the view drives: start or stop a scan, start or cancel a boost, and read memory figures
 * back.
 */
public interface MemoryBoostController {
    public void addListener(EventListener l);

    public void removeListener(EventListener l);

    public void startBoost();

    public void reset();

    public void startScan();

    public void stopScan();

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

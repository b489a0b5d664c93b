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
}

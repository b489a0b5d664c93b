package com.ucweb.master.memboost.lockscreen;

import com.ucweb.master.daemon.DaemonComponent;

public class LockCleanSwitch extends DaemonComponent<LockScreenCleaner> {
    protected LockCleanSwitch() {
        super(LockScreenCleaner.class);
    }

    /**
     * 1 starts the screen-off cleaning and 2 stops it.
     */
    public final void setEnabled(final boolean enabled) {
        this.sendMessage(enabled ? 1 : 2);
    }
}

package com.ucweb.master.memboost.lockscreen;

import com.ucweb.master.daemon.DaemonComponent;

public class LockCleanSwitch extends DaemonComponent<LockScreenCleaner> {
    protected LockCleanSwitch() {
        super(LockScreenCleaner.class);
    }

    /**
     * 1 starts the screen-off cleaning; 2 stops it and 3 then starts the battery watch.
     */
    public final void setEnabled(final boolean enabled) {
        this.sendMessage(enabled ? 1 : 2);
        if (!enabled) {
            this.sendMessage(3);
        }
    }
}

/*
 * Message codes 11, 12 and 13 match ShakeDetector.onMessage's start, stop and settings-reload
 * cases.
 */
package com.ucweb.master.memboost.shake;

import com.ucweb.master.daemon.DaemonComponent;

public class ShakeCleanSwitch extends DaemonComponent<ShakeDetector> {
    protected ShakeCleanSwitch() {
        super(ShakeDetector.class);
    }

    public final void setEnabled(final boolean enabled) {
        this.sendMessage(enabled ? 11 : 12);
    }

    public final void reloadSettings() {
        this.sendMessage(13);
    }
}

/*
 * Client-side handle for ToggleService that sends message 1 to show its notification and message 2
 * to cancel it.
 */
package com.ucweb.master.toggle;

import com.ucweb.master.daemon.DaemonComponent;

public class ToggleServiceProxy extends DaemonComponent<ToggleService> {
    protected ToggleServiceProxy() {
        super(ToggleService.class);
    }

    public final void showNotification() {
        sendMessage(1);
    }

    public final void cancelNotification() {
        sendMessage(2);
    }
}

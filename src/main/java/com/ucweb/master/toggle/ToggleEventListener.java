/*
 * Relays clicks on the toggle notification's views to ToggleService.onToggleClicked. Each click is
 * reposted as a task through MainHandler rather than handled inline.
 */
package com.ucweb.master.toggle;

import android.content.Context;

import com.ucweb.base.MainHandler;
import com.ucweb.master.notification.NotificationListener;

public final class ToggleEventListener implements NotificationListener {
    @Override
    public final void onEvent(final int eventId, final Context context) {
        MainHandler.postTask(new Runnable() {
            @Override
            public final void run() {
                ToggleService.onToggleClicked(context, eventId);
            }
        });
    }
}

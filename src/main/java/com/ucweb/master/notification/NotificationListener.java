package com.ucweb.master.notification;

import android.content.Context;

/**
 * Told of a click on a view of a notification built by NotificationHelper.
 */
public interface NotificationListener {
    /**
     * viewId is the id of the clicked view in the notification's layout.
     */
    void onEvent(int viewId, Context context);
}

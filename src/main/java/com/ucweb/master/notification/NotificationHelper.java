/*
 * A caller sets the icon, texts, layout and flags, then calls build, which turns them into a
 * Notification. When both a listener and a layout are set, build also registers one broadcast
 * receiver per helper and points each listed view at a broadcast that carries the view's id. show
 * and update post the built notification under the helper's id; cancel removes it and unregisters
 * the receiver. build must run before show, and edits made through getRemoteViews appear only on
 * the next update. The static newBuilder and manager are also used by LowBatteryNotifier.
 */
package com.ucweb.master.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RemoteViews;

import com.ucweb.base.util.Instantiator;
import com.ucweb.base.util.VersionCheck;

import mobi.uclean.boost.R;

/**
 * Builds, shows and updates one status bar notification under a fixed id, optionally with a custom
 * layout whose views report clicks to a NotificationListener.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "default";
    private static final String EXTRA_VIEW_ID = "view_id";

    private final Context context;
    private final int id;
    private int icon;
    private CharSequence ticker;
    private CharSequence title;
    private int layoutId;
    private boolean ongoing;
    private boolean noClear;
    private boolean priorityMax;
    private NotificationListener clickListener;
    /**
     * Kept as the varargs array that was passed. With a listener but no ids, build registers the
     * receiver yet wires no view.
     */
    private int[] clickViewIds;
    /**
     * Registered at most once per helper, reused by every later build, and unregistered by cancel.
     */
    private BroadcastReceiver clickReceiver;
    private RemoteViews remoteViews;
    private Notification notification;

    public NotificationHelper(final Context context, final int id) {
        this.context = context;
        this.id = id;
    }

    public final void setIcon(final int icon) {
        this.icon = icon;
    }

    public final void setTicker(final CharSequence ticker) {
        this.ticker = ticker;
    }

    public final void setTitle(final CharSequence title) {
        this.title = title;
    }

    public final void setLayout(final int layoutId) {
        this.layoutId = layoutId;
    }

    public final void setOngoing() {
        this.ongoing = true;
    }

    public final void setNoClear() {
        this.noClear = true;
    }

    public final void setPriorityMax() {
        this.priorityMax = true;
    }

    /**
     * Clicks on the views with these ids, in the layout, reach the listener on the main thread.
     */
    public final void setClickListener(final NotificationListener listener, final int... viewIds) {
        this.clickListener = listener;
        this.clickViewIds = viewIds;
    }

    /**
     * Makes the notification from the settings so far; getRemoteViews is set from here on.
     */
    public final void build() {
        // Without a layout there are no remote views, so the click wiring below is skipped even
        // when a listener is set.
        this.remoteViews = this.layoutId != 0 ? new RemoteViews(this.context.getPackageName(), this.layoutId) : null;
        final Notification.Builder builder = newBuilder(this.context);
        builder.setSmallIcon(this.icon);
        builder.setTicker(this.ticker);
        builder.setContentTitle(this.title);
        builder.setOngoing(this.ongoing);
        if (this.remoteViews != null) {
            builder.setContent(this.remoteViews);
        }
        if (this.priorityMax && VersionCheck.isAtLeast(16)) {
            builder.setPriority(Notification.PRIORITY_MAX);
        }
        // Each build makes a new notification object, so the no-clear flag below applies only to
        // the object built here.
        this.notification = VersionCheck.isAtLeast(16) ? builder.build() : builder.getNotification();
        if (this.noClear) {
            // Set on the built notification rather than the builder; clearing all alerts in the
            // panel then leaves this one.
            this.notification.flags |= Notification.FLAG_NO_CLEAR;
        }

        if (this.clickListener != null && this.remoteViews != null) {
            // The action includes the helper id, so helpers with different ids never receive each
            // other's clicks.
            final String action = this.context.getPackageName() + ".NOTIFICATION_CLICK." + this.id;
            if (this.clickReceiver == null) {
                this.clickReceiver = new BroadcastReceiver() {
                    @Override
                    public final void onReceive(final Context context, final Intent intent) {
                        // The listener field is read on every click, so setting a new listener
                        // takes effect at once. A broadcast without the extra reports view id 0.
                        clickListener.onEvent(intent.getIntExtra(EXTRA_VIEW_ID, 0), context);
                    }
                };
                // From API 33 a runtime receiver has to declare whether it is exported. The
                // explicit package set on the intents below keeps delivery inside this app.
                if (VersionCheck.isAtLeast(33)) {
                    this.context.registerReceiver(this.clickReceiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
                } else {
                    this.context.registerReceiver(this.clickReceiver, new IntentFilter(action));
                }
            }
            for (final int viewId : this.clickViewIds) {
                final Intent intent = new Intent(action).setPackage(this.context.getPackageName()).putExtra(EXTRA_VIEW_ID, viewId);
                // The view id is also the request code, so each view gets its own PendingIntent.
                // If views shared a code, FLAG_UPDATE_CURRENT would make them overwrite each
                // other's extras.
                this.remoteViews.setOnClickPendingIntent(viewId, PendingIntent.getBroadcast(this.context, viewId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | (VersionCheck.isAtLeast(23) ? PendingIntent.FLAG_IMMUTABLE : 0)));
            }
        }
    }

    /**
     * The custom layout's views after build, or null without a layout.
     */
    public final RemoteViews getRemoteViews() {
        return this.remoteViews;
    }

    public final void show() {
        // Posting under the same id replaces any notification already shown with that id.
        manager(this.context).notify(this.id, this.notification);
    }

    /**
     * Shows the notification again, with the changes made to its remote views since.
     */
    public final void update() {
        // Changes to RemoteViews show only when the whole notification is posted again, and
        // reposting is all this does.
        show();
    }

    /**
     * Removes the notification; its clicks are no longer listened to.
     */
    public final void cancel() {
        manager(this.context).cancel(this.id);
        // The null check lets cancel run more than once without effect. A build after cancel
        // registers a fresh receiver.
        if (this.clickReceiver != null) {
            this.context.unregisterReceiver(this.clickReceiver);
            this.clickReceiver = null;
        }
    }

    /**
     * Closes the status bar panel through the hidden status bar service; does nothing where that
     * is not allowed.
     */
    public static void collapseStatusBar(final Context context) {
        try {
            final Object statusBar = context.getSystemService("statusbar");
            // The method is looked up by name because API 17 renamed it. Any failure is swallowed,
            // including a missing method or a refused call.
            Instantiator.invokeMethod(statusBar, VersionCheck.isAtLeast(17) ? "collapsePanels" : "collapse");
        } catch (final Throwable ignored) {
        }
    }

    /**
     * A builder on the app's notification channel, which is made on first use from API 26 on.
     */
    static Notification.Builder newBuilder(final Context context) {
        if (!VersionCheck.isAtLeast(26)) {
            return new Notification.Builder(context);
        }
        final NotificationManager manager = manager(context);
        // The channel is created only once. Later calls find it and skip creation, so a changed
        // name or importance here does not reach a channel that already exists.
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        return new Notification.Builder(context, CHANNEL_ID);
    }

    static NotificationManager manager(final Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}

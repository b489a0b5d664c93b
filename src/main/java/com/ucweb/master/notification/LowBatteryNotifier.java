package com.ucweb.master.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ucweb.base.format.SizeFormatter;
import com.ucweb.base.util.VersionCheck;

import mobi.uclean.boost.R;

/**
 * Alerts about the phone's state: low battery, memory nearly full, much junk, storage nearly full.
 * A tap on an alert opens the app; each kind replaces its own earlier alert.
 */
public final class LowBatteryNotifier {
    private static final int ID_LOW_BATTERY = 105;
    private static final int ID_LOW_MEMORY = 106;
    private static final int ID_JUNK = 107;
    private static final int ID_LOW_STORAGE = 108;

    private LowBatteryNotifier() {
    }

    /**
     * level is the battery level in percent.
     */
    public static void showNotification(final Context context, final int level) {
        notify(context, ID_LOW_BATTERY, context.getString(R.string.notify_low_battery, level));
    }

    /**
     * ratio is the part of the memory in use, 0 to 1.
     */
    public static void notifyLowMemory(final Context context, final float ratio) {
        notify(context, ID_LOW_MEMORY, context.getString(R.string.notify_low_memory, (int) (ratio * 100)));
    }

    public static void notifyJunk(final Context context, final long junkBytes) {
        notify(context, ID_JUNK, context.getString(R.string.notify_junk, SizeFormatter.format(junkBytes)));
    }

    /**
     * ratio is the part of the storage in use, 0 to 1.
     */
    public static void notifyLowStorage(final Context context, final float ratio) {
        notify(context, ID_LOW_STORAGE, context.getString(R.string.notify_low_storage, (int) (ratio * 100)));
    }

    private static void notify(final Context context, final int id, final String text) {
        final Notification.Builder builder = NotificationHelper.newBuilder(context);
        builder.setSmallIcon(R.drawable.warning);
        builder.setTicker(text);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(text);
        builder.setAutoCancel(true);
        final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.putExtra("entry_id", id == ID_JUNK ? 5 : id == ID_LOW_STORAGE ? 7 : 3);
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | (VersionCheck.isAtLeast(23) ? PendingIntent.FLAG_IMMUTABLE : 0)));
        }
        NotificationHelper.manager(context).notify(id, VersionCheck.isAtLeast(16) ? builder.build() : builder.getNotification());
    }
}

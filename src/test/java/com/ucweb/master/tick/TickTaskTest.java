package com.ucweb.master.tick;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ucweb.base.AppContext;
import com.ucweb.master.daemon.DaemonService;
import com.ucweb.master.main.MainActivity;
import com.ucweb.master.memboost.cleaner.running.CacheCleanRateTest;
import com.ucweb.master.memboost.cleaner.running.MemoryBoostScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.Callable;

import mobi.uclean.boost.R;

@RunWith(RobolectricTestRunner.class)
public class TickTaskTest
{
	/** The daemon's start schedules the tick; with 90 % of the RAM in use a tick alerts, and a tap opens the boost. */
	@Test
	public void daemonSchedulesTheTickWhichAlertsOnLowMemory()
	{
		final Context context = AppContext.getAppContext();
		Robolectric.buildService(DaemonService.class).create();
		final ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.totalMem = 1000;
		memory.availMem = 100;
		shadowOf(AppContext.getActivityManager()).setMemoryInfo(memory);

		final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();

		final Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(106);
		final Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(3, tap.getIntExtra("entry_id", -1));
	}

	/** Cache junk past 2 GiB is shown at its size in the junk alert. */
	@Test
	public void junkAlertShowsCachePastTwoGigabytes() throws Exception
	{
		final Context context = AppContext.getAppContext();
		CacheCleanRateTest.installWithCache(context, "com.whatsapp", 3L << 30);
		Robolectric.buildService(DaemonService.class).create();

		final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		final ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
		MemoryBoostScreenTest.runUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return notifications.getNotification(107) != null;
			}
		});
		assertEquals(context.getString(R.string.notify_junk, "3.0 GB"), shadowOf(notifications.getNotification(107)).getContentText());
	}
}

/*
 * Starts the daemon with the notification-toggle setting on, builds real views from the remote
 * views of notification 104, and clicks the Wi-Fi container. It then checks that Wi-Fi turns on
 * and that a newly built copy of the notification shows the button enabled. showNotification reads
 * the notification again on each call, so the second call sees the update the daemon posted after
 * the click.
 */
package com.ucweb.master.toggle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.ucweb.base.util.Prefs;
import com.ucweb.master.daemon.DaemonService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.uclean.boost.R;

@RunWith(RobolectricTestRunner.class)
public class ToggleServiceTest
{
	private static View showNotification(Application app)
	{
		final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		final Notification notification = shadowOf(manager).getNotification(104);
		// apply builds a view tree from the remote layout inside a throwaway parent, and the test
		// can query and click that tree.
		return notification.contentView.apply(app, new FrameLayout(app));
	}

	@Test
	public void wifiButtonOfTheNotificationFlipsWifi()
	{
		final Application app = RuntimeEnvironment.getApplication();
		final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi starts off, so the button starts disabled and only the click can turn Wi-Fi on.
		wifi.setWifiEnabled(false);
		// With the setting on, the daemon shows the toggles as it starts.
		Prefs.putBoolean("QuickSettings", "setting_notification_toggle", true);
		Robolectric.buildService(DaemonService.class).create();
		View toggles = showNotification(app);
		// Before the click, the button's enabled state follows Wi-Fi being off.
		assertFalse(toggles.findViewById(R.id.toggle_wifi).isEnabled());

		toggles.findViewById(R.id.toggle_wifi_container).performClick();
		// Idling lets the click's work and the new notification run before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(wifi.isWifiEnabled());
		assertTrue(showNotification(app).findViewById(R.id.toggle_wifi).isEnabled());
	}
}

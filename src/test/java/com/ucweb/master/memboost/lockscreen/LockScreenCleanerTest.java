/*
 * Tests LockScreenCleaner and the daemon parts around it. The tests drive screen-state intents
 * through the ScreenStateReceiver taken from ServiceLocator, bind the real DaemonService where a
 * test needs it, and move Robolectric's clock to reach timed work. They cover the screen-on tip
 * about processor time saved, the battery alert once the clean is switched off, and a clean that
 * ignores the white list. The last test borrows MemBoostRunnerTest's memory shadow and its pid
 * range.
 */
package com.ucweb.master.memboost.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ucweb.base.AppContext;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.Prefs;
import com.ucweb.master.daemon.DaemonComponent;
import com.ucweb.master.daemon.DaemonService;
import com.ucweb.master.memboost.cleaner.running.MemBoostRunnerTest;
import com.ucweb.master.memboost.model.store.MemBoostManager;
import com.ucweb.master.utils.component.ScreenStateReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LockScreenCleanerTest
{
	/**
	 * The tip text shows that saved time is computed from the stopped process's share of processor
	 * time.
	 */
	@Test
	public void screenOffPeriodThenScreenOnReportsSavedTime()
	{
		final Context context = AppContext.getAppContext();
		// The tip shows only while this preference is on.
		Prefs.putBoolean("lock_clean", "lock_clean_showtips", true);
		final LockScreenCleaner cleaner = new LockScreenCleaner();
		// What the daemon does for LockCleanSwitch.setEnabled(true).
		cleaner.onMessage(1, -1, null);
		final ScreenStateReceiver screen = ServiceLocator.get(ScreenStateReceiver.class);
		screen.onReceive(context, new Intent(Intent.ACTION_SCREEN_OFF));

		// A clean while the screen was off stopped a process that had spent 2.5 s of its 10 s on the
		// processor.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
		final AppMemoryGroup group = new AppMemoryGroup("com.example.game");
		// The entry is built against the group's createdAt. Its share of 2.5 s over 10 s, a
		// quarter, applied to the 2 h that follow gives the 30 min in the tip.
		group.processes.add(new ProcessMemoryEntry(group, 4321, "com.example.game", 250, (group.createdAt - 10000) / 10));
		// Replaces whatever pending apps the cleaner held, so this group is the only one reported.
		cleaner.pendingApps = new HashMap<String, AppMemoryGroup>();
		cleaner.pendingApps.put(group.packageName, group);

		ShadowSystemClock.advanceBy(Duration.ofHours(2));
		screen.onReceive(context, new Intent(Intent.ACTION_SCREEN_ON));

		// A quarter of the two hours since.
		final List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(AppContext.getWindowManager())).getViews();
		// The tip is taken to be the last view added to the window manager.
		final TextView tip = (TextView) windows.get(windows.size() - 1);
		assertEquals("While the screen was off, the boost saved 30 min 0 s of processor time.", tip.getText().toString());
	}

	static void idleUntil(Callable<Boolean> done) throws Exception
	{
		// A wall-clock limit of 5 s. The sleep gives other threads time between idles.
		final long end = System.currentTimeMillis() + 5000;
		while (!done.call())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	/** Switched off, the lock-screen clean hands over to the battery watch, which alerts below 15 %. */
	@Test
	public void switchedOffItWatchesTheBattery()
	{
		final Application app = RuntimeEnvironment.getApplication();
		Prefs.putBoolean("lock_clean", "lock_clean_enable", true);
		// Binds the real DaemonService binder, so the app's messages reach the service instead of
		// being dropped.
		final IBinder binder = Robolectric.buildService(DaemonService.class).create().get().onBind(new Intent(app, DaemonService.class));
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DaemonService.class), binder);
		DaemonComponent.start();
		ServiceLocator.get(LockCleanSwitch.class).setEnabled(false);
		// Level 10 is below the 15 % limit. The broadcast is sticky, so the watcher can read it
		// even if it registers later.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 10));
		// Five minutes of looper time run the watch's scheduled work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));

		assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(105));
		DaemonComponent.stop();
	}

	/** With "respect the process white list" off, the screen-off clean stops a kept app too. */
	@Test
	@Config(shadows = MemBoostRunnerTest.ShadowMemoryActivityManager.class)
	public void keptAppIsCleanedWhenTheWhiteListOptionIsOff() throws Exception
	{
		// 4200001 is MemBoostRunnerTest.PID + 1, outside any real pid range.
		MemBoostRunnerTest.ShadowMemoryActivityManager.pss.put(4200001, 3000);
		final ActivityManager am = AppContext.getActivityManager();
		shadowOf(am).setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo("com.kept", 4200001, new String[] {"com.kept"})));
		final MemBoostManager store = ServiceLocator.get(MemBoostManager.class);
		idleUntil(() -> store.isLoaded());
		// The white list is changed only after the store has loaded, so loading cannot drop the
		// entry.
		store.getData().whiteList().add("com.kept");
		Prefs.putBoolean("lock_clean", "lock_clean_enable", true);
		Robolectric.buildService(DaemonService.class).create();
		// The screen turning off starts the clean.
		ServiceLocator.get(ScreenStateReceiver.class).onReceive(AppContext.getAppContext(), new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

		// The package shows up in the shadow once killBackgroundProcesses has been called for it,
		// even though it is white-listed.
		idleUntil(() -> "com.kept".equals(shadowOf(am).getBackgroundPackage()));
	}
}

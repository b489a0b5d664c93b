package com.ucweb.master.memboost.lockscreen;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ucweb.base.AppContext;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.Prefs;
import com.ucweb.master.utils.component.ScreenStateReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockScreenCleanerTest
{
	@Test
	public void screenOffPeriodThenScreenOnReportsSavedTime()
	{
		final Context context = AppContext.getAppContext();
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
		group.processes.add(new ProcessMemoryEntry(group, 4321, "com.example.game", 250, (group.createdAt - 10000) / 10));
		cleaner.pendingApps = new HashMap<String, AppMemoryGroup>();
		cleaner.pendingApps.put(group.packageName, group);

		ShadowSystemClock.advanceBy(Duration.ofHours(2));
		screen.onReceive(context, new Intent(Intent.ACTION_SCREEN_ON));

		// A quarter of the two hours since.
		final List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(AppContext.getWindowManager())).getViews();
		final TextView tip = (TextView) windows.get(windows.size() - 1);
		assertEquals("While the screen was off, the boost saved 30 min 0 s of processor time.", tip.getText().toString());
	}
}

/*
 * Tests MemBoostRunner's scan and boost on a simulated device. ShadowMemoryActivityManager answers
 * memory queries from a static pid-to-size map, and process() fills that map and builds each
 * running process. start() sets the device's processes, a service and the default keyboard,
 * registers new stores and a new runner in ServiceLocator, and records the runner's events. scan()
 * and idleUntil pump the main looper in real time until a given event shows up. That lets one test
 * rebuild the runner against the stores it left behind.
 */
package com.ucweb.master.memboost.cleaner.running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Debug;
import android.os.Looper;
import android.provider.Settings;

import com.ucweb.base.AppContext;
import com.ucweb.base.MainHandler;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.FileChecks;
import com.ucweb.base.util.Instantiator;
import com.ucweb.master.memboost.model.store.MemBoostManager;
import com.ucweb.master.memboost.model.store.ignore.list.IgnoreListModel;
import com.ucweb.master.memboost.utils.cleaner.running.RunningAppInfo;
import com.ucweb.master.memboost.utils.cleaner.running.killer.superboost.accessibility.BoostAccessibilityService;
import com.ucweb.master.memboost.utils.cleaner.running.killer.superboost.launch.SuperBoostLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MemBoostRunnerTest.ShadowMemoryActivityManager.class)
public class MemBoostRunnerTest
{
	/** The device's per-process memory report, which Robolectric does not give: pid to PSS in KB. */
	@Implements(ActivityManager.class)
	public static class ShadowMemoryActivityManager extends ShadowActivityManager
	{
		/**
		 * Static and never cleared, so entries outlive each test. MemoryBoostScreenTest and
		 * LockScreenCleanerTest fill it too. A repeated pid overwrites its entry.
		 */
		public static final Map<Integer, Integer> pss = new HashMap<Integer, Integer>();

		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids)
		{
			// Returns one MemoryInfo per pid, in the same order. Only dalvikPss is set, and it is
			// 0 for a pid not in the map.
			final Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
			for (int i = 0; i < pids.length; i++)
			{
				infos[i] = new Debug.MemoryInfo();
				final Integer kb = pss.get(pids[i]);
				infos[i].dalvikPss = kb != null ? kb : 0;
			}
			return infos;
		}
	}

	/** Pids above any real pid_max, so the host's /proc knows none of them. */
	static final int PID = 4200000;

	/**
	 * Replaced every time start() runs.
	 */
	MemBoostRunner runner;
	final List<Integer> events = new ArrayList<Integer>();
	/**
	 * Filled from event 2 and never cleared, so after a second start() it also holds the first
	 * runner's packages.
	 */
	final List<String> found = new ArrayList<String>();

	@Before
	public void setUp()
	{
		MainHandler.init();
		// Deleting both data files before the first start() means the new stores find no lists
		// left by another test. A later start() in the same test keeps them.
		new File(FileChecks.appDir, "mbwl").delete();
		new File(FileChecks.appDir, "mbil").delete();
		start();
	}

	/** A fresh runner, with stores loaded from the data files, on a device running these apps. */
	void start()
	{
		final ShadowActivityManager am = shadowOf(AppContext.getActivityManager());
		// The package is "android", but the process name is set to "system".
		final ActivityManager.RunningAppProcessInfo system = process("android", 2, 9000);
		system.processName = "system";
		am.setProcesses(Arrays.asList(
				process(RuntimeEnvironment.getApplication().getPackageName(), 1, 9000),
				system,
				process("com.ime", 3, 9000),
				process("com.a", 4, 3000),
				process("com.b", 5, 1000),
				process("com.c", 6, 2000)));
		final ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
		service.service = new ComponentName("com.a", "com.a.Sync");
		service.process = "com.a:sync";
		// The service runs in com.a's second process. With 500 KB it brings com.a to 3000 + 500 =
		// 3500 KB.
		service.pid = PID + 7;
		ShadowMemoryActivityManager.pss.put(PID + 7, 500);
		am.setServices(Arrays.asList(service));
		// Makes com.ime the current keyboard, so its process is left out of the scan.
		Settings.Secure.putString(AppContext.getContentResolver(), "default_input_method", "com.ime/.Keyboard");

		// The stores are registered before the runner is instantiated, so they already exist when
		// it is built.
		ServiceLocator.register(this, Instantiator.newInstance(MemBoostManager.class));
		ServiceLocator.register(this, Instantiator.newInstance(IgnoreListModel.class));
		runner = ServiceLocator.register(this, Instantiator.newInstance(MemBoostRunner.class));
		runner.addListener(new EventListener<Object, Object>()
		{
			@Override
			public void onEvent(Object source, int id, Object args)
			{
				// Event 31 is kept out of the record, so the exact-list checks below do not see
				// it.
				if (id != 31)
				{
					events.add(id);
				}
				if (id == 2)
				{
					found.add((String) ((EventParams) args).get(1));
				}
			}
		});
	}

	static ActivityManager.RunningAppProcessInfo process(String pkg, int pid, int kb)
	{
		ShadowMemoryActivityManager.pss.put(PID + pid, kb);
		return new ActivityManager.RunningAppProcessInfo(pkg, PID + pid, new String[] {pkg});
	}

	static void idleUntil(Callable<Boolean> done) throws Exception
	{
		// The 5 s limit is wall-clock time. The 5 ms sleep lets work on other threads move on
		// between idles.
		final long end = System.currentTimeMillis() + 5000;
		while (!done.call())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	void scan() throws Exception
	{
		events.clear();
		runner.startScan();
		idleUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				// Event 3 ends the wait for a scan.
				return events.contains(3);
			}
		});
	}

	List<String> listed()
	{
		final List<String> packages = new ArrayList<String>();
		for (RunningAppInfo item : runner.items)
		{
			packages.add(item.getPackageName() + (item.isSelected() ? "" : " unselected"));
		}
		return packages;
	}

	/**
	 * The scan lists the running apps by size, leaving out this app, the "system" process and the
	 * keyboard; the boost then kills the selected ones with the basic killer (no root, no
	 * accessibility) and reports the memory they held.
	 */
	@Test
	public void scanListsRunningAppsAndBoostKillsTheSelectedOnes() throws Exception
	{
		scan();
		// Sorted by size: com.a 3500, com.c 2000, com.b 1000. This app, "system" and com.ime are
		// left out.
		assertEquals(Arrays.asList("com.a", "com.c", "com.b"), listed());
		assertTrue(found.containsAll(Arrays.asList("com.a", "com.b", "com.c")));
		assertTrue(events.contains(1));
		assertEquals(3500 * 1024L, runner.items.get(0).getMemorySize());
		// 3500 + 2000 + 1000 = 6500 KB, in bytes.
		assertEquals(6500 * 1024L, runner.getTotalMemory());

		runner.items.get(1).setSelected(false);
		// With com.c off, 3500 + 1000 = 4500 KB.
		assertEquals(4500 * 1024L, runner.getAvailableMemory());
		events.clear();
		// An array, so the anonymous listener can write a result that the test reads afterwards.
		final int[] killerType = new int[1];
		runner.addListener(new EventListener<Object, Object>()
		{
			@Override
			public void onEvent(Object source, int id, Object args)
			{
				if (id == 12)
				{
					// The killer is read while the boost is running, at event 12.
					killerType[0] = runner.killer.getType();
				}
			}
		});
		runner.startBoost();
		idleUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return events.contains(13);
			}
		});
		// The whole list must match exactly: two events with id 12, then 13.
		assertEquals(Arrays.asList(12, 12, 13), events);
		assertEquals(1, killerType[0]);
		// Robolectric's shadow keeps the package from the latest killBackgroundProcesses call.
		assertEquals("com.a", shadowOf(AppContext.getActivityManager()).getBackgroundPackage());
		assertEquals(4500 * 1024L, runner.getReleasedMemory());
	}

	/** A package kept from the list and one left unselected stay so for a runner whose stores load again. */
	@Test
	public void whiteListAndIgnoreListSurviveAReload() throws Exception
	{
		scan();
		// Takes com.a, the largest app, off the list. Index 0 then refers to com.c.
		runner.removeItem(runner.items.get(0));
		runner.items.get(0).setSelected(false);
		assertEquals(Arrays.asList("com.c unselected", "com.b"), listed());
		// Only com.c and com.b are left: 2000 + 1000 = 3000 KB.
		assertEquals(3000 * 1024L, runner.getTotalMemory());

		// Hands both writes to the file thread, ahead of the loads of the next stores.
		shadowOf(Looper.getMainLooper()).idle();
		start();
		scan();
		// com.a is still gone after the reload. com.c is still unselected and is now listed after
		// com.b, even though it is larger.
		assertEquals(Arrays.asList("com.b", "com.c unselected"), listed());
	}

	/**
	 * With the accessibility service on, a boost from the memory page force stops each app on its
	 * Settings screen, going on as each screen returns.
	 */
	@Test
	public void pageBoostWithAccessibilityGoesThroughSettings() throws Exception
	{
		final BoostAccessibilityService service = Robolectric.setupService(BoostAccessibilityService.class);
		// onServiceConnected is protected, so it is called by reflection, as the system would call
		// it on binding.
		ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
		try
		{
			final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			// The Settings screens are started for result from this activity.
			AppContext.setCurrentActivity(activity);
			runner.setBoostLevel(1);
			scan();
			// Leaves com.b and com.c selected, so the loop below expects two screens.
			runner.items.get(0).setSelected(false);
			events.clear();
			runner.startBoost();
			final List<String> opened = new ArrayList<String>();
			for (int i = 0; i < 2; i++)
			{
				idleUntil(new Callable<Boolean>()
				{
					@Override
					public Boolean call()
					{
						return shadowOf(activity).peekNextStartedActivityForResult() != null;
					}
				});
				// The scheme-specific part of the started intent's data is the package.
				opened.add(shadowOf(activity).getNextStartedActivityForResult().intent.getData().getSchemeSpecificPart());
				// Tells the launcher the screen has returned, so it goes on to the next app.
				SuperBoostLauncher.resumePending(ServiceLocator.get(SuperBoostLauncher.class));
			}
			idleUntil(new Callable<Boolean>()
			{
				@Override
				public Boolean call()
				{
					return events.contains(13);
				}
			});
			assertEquals(Arrays.asList("com.b", "com.c"), opened);
			assertEquals(Arrays.asList(12, 12, 13), events);
			// 1000 + 2000 KB from com.b and com.c.
			assertEquals(3000 * 1024L, runner.getReleasedMemory());
		}
		finally
		{
			// Runs even when an assertion fails.
			service.onUnbind(new Intent());
		}
	}
}

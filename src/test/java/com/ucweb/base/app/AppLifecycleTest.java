/*
 * Robolectric tests that drive activities and a broadcast receiver through their lifecycles. They
 * check the state from App.appLifecycle, the current activity from AppContext, and the order in
 * which RecordingProcess hears each step. Every activity and the receiver here name
 * RecordingProcess, which appends to the static calls list that setUp empties before each test.
 * The numbers compared with getState and getRecentFlag are the values each test expects at that
 * point.
 */
package com.ucweb.base.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ucweb.base.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppLifecycleTest
{
	/**
	 * Static because the tests only pass RecordingProcess.class and never hold the instance that
	 * records.
	 */
	static final List<String> calls = new ArrayList<String>();

	/** The process callback; its constructor is protected, as in the app's own processes. */
	public static class RecordingProcess extends AppCallback
	{
		protected RecordingProcess()
		{
		}

		@Override
		protected void onCreate()
		{
			calls.add("create");
		}

		@Override
		protected void onProcessCreate()
		{
			calls.add("processCreate");
		}

		@Override
		protected void onResume()
		{
			calls.add("resume");
		}

		@Override
		protected void onProcessStart()
		{
			calls.add("processStart");
		}

		@Override
		protected void onPause()
		{
			calls.add("pause");
		}

		@Override
		protected void onProcessStop()
		{
			calls.add("processStop");
		}

		@Override
		protected void onDestroy()
		{
			calls.add("destroy");
		}
	}

	public static class FirstActivity extends ActivityBase
	{
		@Override
		protected com.ucweb.base.app.ActivityController createController()
		{
			// Written fully qualified because Robolectric's ActivityController is imported under
			// the same simple name; the empty braces make an anonymous subclass.
			return new com.ucweb.base.app.ActivityController(this, RecordingProcess.class)
			{
			};
		}
	}

	public static class SecondActivity extends FirstActivity
	{
	}

	/**
	 * Written by the receiver during onReceive and checked afterwards, so it shows the state while
	 * the intent was being handled.
	 */
	static int stateAtReceive;

	public static class DeferringReceiver extends BroadcastReceiverBase
	{
		public DeferringReceiver()
		{
			super(true, RecordingProcess.class);
		}

		@Override
		protected void onReceiveIntent(Context context, Intent intent)
		{
			stateAtReceive = App.appLifecycle.getState();
		}
	}

	@Before
	public void setUp()
	{
		calls.clear();
	}

	@Test
	public void appFollowsItsActivityFromCreateToDestroy()
	{
		// setup runs create, start, postCreate, resume and visible, so the process hears its whole
		// start sequence.
		ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class).setup();

		assertEquals(3, App.appLifecycle.getState());
		assertSame(first.get(), AppContext.getCurrentActivity());
		assertEquals(0, App.getRecentFlag());
		assertEquals(Arrays.asList("create", "processCreate", "resume", "processStart"), calls);

		calls.clear();
		first.pause().stop().destroy();

		assertEquals(6, App.appLifecycle.getState());
		assertEquals(2, App.getRecentFlag());
		assertSame(null, AppContext.getCurrentActivity());
		// The process's own work stops before the base teardown.
		assertEquals(Arrays.asList("pause", "processStop", "destroy"), calls);
	}

	@Test
	public void newestActivityLeadsAndTheLastOneGoneDestroysTheApp()
	{
		ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class).setup();
		first.pause();

		// Creating another activity while the app is paused is not a valid app transition.
		ActivityController<SecondActivity> second = Robolectric.buildActivity(SecondActivity.class).create();
		assertEquals(4, App.appLifecycle.getState());
		assertSame(second.get(), AppContext.getCurrentActivity());

		second.start().resume();
		// Stopping the paused first activity while the second one is resumed is expected to give
		// state 3 again.
		first.stop();
		assertEquals(3, App.appLifecycle.getState());

		// The surviving activity takes over, and the app lives on.
		second.pause().stop().destroy();
		// Once the newer activity is destroyed, the current activity falls back to the older one
		// that still exists.
		assertSame(first.get(), AppContext.getCurrentActivity());
		assertEquals(5, App.appLifecycle.getState());

		first.destroy();
		assertEquals(6, App.appLifecycle.getState());
		// The destroy callback comes only after the last activity is gone.
		assertEquals("destroy", calls.get(calls.size() - 1));
	}

	@Test
	public void deferringReceiverKeepsTheAppCreatedForThirtySeconds()
	{
		// Calls onReceive directly with no activity, so the receiver alone brings up the app.
		new DeferringReceiver().onReceive(AppContext.getAppContext(), new Intent("tick"));

		assertEquals(1, stateAtReceive);
		assertEquals(Arrays.asList("create", "processCreate"), calls);

		ShadowLooper shadowLooper = org.robolectric.Shadows.shadowOf(Looper.getMainLooper());
		// 29 seconds of main-looper time are not enough for the teardown; one more second, 30 in
		// all, is.
		shadowLooper.idleFor(29, TimeUnit.SECONDS);
		assertEquals(1, App.appLifecycle.getState());

		shadowLooper.idleFor(1, TimeUnit.SECONDS);
		assertEquals(6, App.appLifecycle.getState());
		assertEquals("destroy", calls.get(calls.size() - 1));
	}
}

/*
 * Tests MainActivity end to end under Robolectric. setUp binds the daemon service to a do-nothing
 * Messenger, start() builds the activity, drains the main looper and picks up the SceneManager it
 * registered, and tearDown destroys the last activity built. find and collect walk the view tree
 * depth first, back sends a back key press, and texts flattens a meter's labels. Each test stores
 * its preferences before start(), because the activity reads them as it is created.
 */
package com.ucweb.master.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ucweb.base.event.EventParams;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.Prefs;
import com.ucweb.master.daemon.DaemonService;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.mainpage.MainPage;
import com.ucweb.master.ui.guide.GuideView;
import com.ucweb.master.ui.page.SettingsPage;
import com.ucweb.master.ui.view.MeterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mobi.uclean.boost.R;

/**
 * NATIVE graphics mode makes the draw in the first test produce real pixels for the saved PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest
{
	/**
	 * Set by start(); null in a test until start() has run.
	 */
	SceneManager manager;

	@Before
	public void setUp()
	{
		// The daemon process is not started here: its end of the channel takes the messages.
		final Application app = RuntimeEnvironment.getApplication();
		// The Handler does not override handleMessage, so anything the app sends to the daemon is
		// dropped.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DaemonService.class),
				new Messenger(new Handler(Looper.getMainLooper())).getBinder());
	}

	/**
	 * Holds only the latest activity. A test that starts twice must destroy the first controller
	 * itself.
	 */
	org.robolectric.android.controller.ActivityController<MainActivity> controller;

	MainActivity start()
	{
		// setup() takes the activity through create, start and resume and makes it visible.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Runs the work posted during setup, so the first scene is in place before the test looks
		// at it.
		idle();
		manager = ServiceLocator.get(SceneManager.class);
		return controller.get();
	}

	/** A live activity would be torn down by the next test's onCreate, in that test's context. */
	@After
	public void tearDown()
	{
		// Null when a test never called start().
		if (controller != null)
		{
			controller.pause().stop().destroy();
		}
	}

	static void idle()
	{
		// Runs only the tasks already due and never moves the clock. Delayed work such as the
		// rating prompt needs idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the first match in depth-first, parent-before-child order, or null when there is
	 * none. The whole tree is still walked.
	 */
	public static <T extends View> T find(View view, Class<T> type)
	{
		final List<T> found = new ArrayList<T>();
		collect(view, type, found);
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * The view itself is tested before its children. The caller's list is filled and returned.
	 */
	public static <T extends View> List<T> collect(View view, Class<T> type, List<T> found)
	{
		if (type.isInstance(view))
		{
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
		return found;
	}

	static boolean back(MainActivity activity)
	{
		// Only ACTION_DOWN is sent, straight to onKeyDown, so the key-up handling and the dispatch
		// chain are not exercised.
		final boolean handled = activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		return handled;
	}

	/** Text of the meter's views, in order. */
	static String texts(View meter)
	{
		final List<TextView> views = new ArrayList<TextView>();
		collect(meter, TextView.class, views);
		final StringBuilder text = new StringBuilder();
		for (TextView view : views)
		{
			// Each text is followed by '|'. A number view then a unit view read as "75|%|".
			text.append(view.getText()).append('|');
		}
		return text.toString();
	}

	/**
	 * The first start shows the consent page over the main page. Start stores the consent and
	 * slides it away; the meters then count up to the storage in use.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void firstStartAsksForConsentThenShowsTheMainPage() throws Exception
	{
		// Data volume: 100 blocks with 25 free, so 75 % is in use. The external volume below has
		// 200 blocks with 150 free, so 25 % is in use. These are the two meter values checked
		// later.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 25, 25);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200, 150, 150);
		final MainActivity activity = start();
		final View content = activity.findViewById(android.R.id.content);
		final GuideView guide = find(content, GuideView.class);
		assertNotNull(guide);
		final MainPage page = find(content, MainPage.class);
		assertNotNull(page);
		// The guide overlays scene 1; it is not a scene of its own.
		assertEquals(1, manager.getCurrentSceneId());

		find(guide, Button.class).performClick();
		assertTrue(Prefs.getBoolean("QuickSettings", "setting_anonymous_statistics", false));
		// The looper then gets 3 s of its own clock, enough for both the slide and the meters'
		// count-up to finish before the checks.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(find(content, GuideView.class));

		final List<MeterView> meters = new ArrayList<MeterView>();
		collect(page, MeterView.class, meters);
		assertEquals(2, meters.size());
		// The actual texts are the failure message. startsWith allows more views after the number
		// and unit.
		assertTrue(texts(meters.get(0)), texts(meters.get(0)).startsWith("75|%|"));
		assertTrue(texts(meters.get(1)), texts(meters.get(1)).startsWith("25|%|"));

		final View root = content.getRootView();
		// The root's size comes from the w360dp-h640dp qualifier. The PNG lands in target/ under
		// the working directory.
		final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		final FileOutputStream stream = new FileOutputStream(new File("target", "main-page.png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
	}

	/** Back closes the open scene, then asks for a second back, which finishes the activity. */
	@Test
	public void backPopsTheSceneThenExitsOnTheSecondPress()
	{
		// Consent is stored beforehand, the way the guide's button stores it.
		Prefs.putBoolean("QuickSettings", "setting_anonymous_statistics", true);
		final MainActivity activity = start();
		manager.showScene(10);
		idle();
		assertEquals(10, manager.getCurrentSceneId());

		assertTrue(back(activity));
		assertEquals(1, manager.getCurrentSceneId());
		assertFalse(activity.isFinishing());

		// With no scene left to close, the first back only shows the tip toast. Both presses still
		// report handled.
		assertTrue(back(activity));
		assertEquals(activity.getString(R.string.app_back_tips), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		assertTrue(back(activity));
		assertTrue(activity.isFinishing());
	}

	/** Back, back and a new start in the same process show the main page on the new activity. */
	@Test
	public void startAgainAfterLeavingShowsTheMainPageOfTheNewActivity()
	{
		Prefs.putBoolean("QuickSettings", "setting_anonymous_statistics", true);
		final MainActivity first = start();
		// The first back shows the toast and the second finishes the activity.
		back(first);
		back(first);
		controller.pause().stop().destroy();

		final MainActivity second = start();
		// A MainPage built for the first activity and kept in the process would carry that
		// activity as its context, so this check would fail.
		assertSame(second, find(second.findViewById(android.R.id.content), MainPage.class).getContext());
	}

	/** A tap on a settings row flips its switch and stores it. */
	@Test
	public void settingsRowTogglesItsQuickSetting()
	{
		Prefs.putBoolean("QuickSettings", "setting_anonymous_statistics", true);
		final MainActivity activity = start();
		manager.showScene(10);
		idle();
		final SettingsPage settings = find(activity.findViewById(android.R.id.content), SettingsPage.class);
		// Default true: a key that is absent reads as on.
		assertTrue(Prefs.getBoolean("QuickSettings", "setting_junk_notify", true));

		settings.findViewById(R.id.settings_junk_reminder).performClick();
		// Passing true as the default proves that false was actually stored. The next check uses
		// default false for the same reason.
		assertFalse(Prefs.getBoolean("QuickSettings", "setting_junk_notify", true));
		settings.findViewById(R.id.settings_junk_reminder).performClick();
		assertTrue(Prefs.getBoolean("QuickSettings", "setting_junk_notify", false));
	}

	/** Opened from the guide, settings point at the notification toggle once; a tap on the tip closes it for good. */
	@Test
	public void guideTipInSettingsStaysClosedAfterATap()
	{
		Prefs.putBoolean("QuickSettings", "setting_anonymous_statistics", true);
		final MainActivity activity = start();
		manager.showScene(10, EventParams.obtain().put(101, Integer.valueOf(103)));
		idle();
		final SettingsPage settings = find(activity.findViewById(android.R.id.content), SettingsPage.class);
		// The tip's visibility is only checked after a layout pass has run.
		settings.requestLayout();
		idle();
		// Relies on the tip being the SettingsPage's second child.
		final View tip = settings.getChildAt(1);
		assertEquals(View.VISIBLE, tip.getVisibility());

		// Only an ACTION_UP is delivered, directly to the tip's onTouchEvent.
		tip.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		settings.requestLayout();
		idle();
		assertEquals(View.INVISIBLE, tip.getVisibility());
	}

	/** The 20th launch of a version asks for a rating five seconds after the start. */
	@Test
	public void twentiethLaunchAsksForARating() throws Exception
	{
		final Application app = RuntimeEnvironment.getApplication();
		final int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		Prefs.putBoolean("QuickSettings", "setting_anonymous_statistics", true);
		// 19 launches are stored for this versionCode, so this start counts as the 20th.
		Prefs.getPrefs("default").edit().putInt("start_time_count_" + version, 19).commit();
		start();
		assertNull(ShadowDialog.getLatestDialog());

		// Moves the looper clock by the 5 s the prompt waits.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Compares against the first TextView in the dialog's window.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rate_title_thanks_love),
				find(dialog.getWindow().getDecorView(), TextView.class).getText().toString());
	}
}

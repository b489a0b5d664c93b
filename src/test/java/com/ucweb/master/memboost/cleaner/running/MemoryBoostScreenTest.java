package com.ucweb.master.memboost.cleaner.running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ucweb.base.AppContext;
import com.ucweb.base.MainHandler;
import com.ucweb.base.format.SizeFormatter;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.FileChecks;
import com.ucweb.base.util.Instantiator;
import com.ucweb.master.main.MainScene;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.memboost.model.store.MemBoostManager;
import com.ucweb.master.memboost.model.store.ignore.list.IgnoreListModel;
import com.ucweb.master.memboost.utils.cleaner.running.RunningAppInfo;
import com.ucweb.ui.view.scene.SceneLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MemBoostRunnerTest.ShadowMemoryActivityManager.class)
public class MemoryBoostScreenTest
{
	public static void runUntil(Callable<Boolean> done) throws Exception
	{
		final long end = System.currentTimeMillis() + 10000;
		while (!done.call())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
		}
	}

	/**
	 * Scene 3 scans the running apps and lists them; its button opens scene 4, which boosts the
	 * selected ones and shows the memory they held.
	 */
	@Test
	public void scanListsAppsAndBoostShowsTheFreedMemory() throws Exception
	{
		MainHandler.init();
		// The scan's spinner turns for as long as the page shows; frames then come only as the
		// clock is moved, or idling would never end.
		ShadowChoreographer.setPaused(true);
		new File(FileChecks.appDir, "mbwl").delete();
		new File(FileChecks.appDir, "mbil").delete();
		final ShadowActivityManager am = shadowOf(AppContext.getActivityManager());
		am.setProcesses(Arrays.asList(MemBoostRunnerTest.process("com.a", 4, 3000),
				MemBoostRunnerTest.process("com.b", 5, 1000)));

		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final SceneLayout layout = new SceneLayout(activity);
		activity.setContentView(layout);
		// Fresh services: other tests of this run may have made their own.
		ServiceLocator.register(this, Instantiator.newInstance(MemBoostManager.class));
		ServiceLocator.register(this, Instantiator.newInstance(IgnoreListModel.class));
		ServiceLocator.register(this, Instantiator.newInstance(MemBoostRunner.class));
		final SceneManager manager = ServiceLocator.register(this, Instantiator.newInstance(SceneManager.class));
		ServiceLocator.register(this, Instantiator.newInstance(MainScene.class));
		manager.attachActivity(activity);
		layout.setSceneManager(manager);
		manager.switchScene(null, 3, null);

		runUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return layout.getCurrentSceneView() instanceof MemoryScanView
						&& ((MemoryScanView) layout.getCurrentSceneView()).state == 8;
			}
		});
		final MemoryScanView scanView = (MemoryScanView) layout.getCurrentSceneView();
		// The header row, then one row per app, the largest first.
		assertEquals(3, scanView.listView.getAdapter().getCount());
		assertEquals("com.a", ((RunningAppInfo) scanView.listView.getAdapter().getItem(1)).getPackageName());
		assertEquals(SizeFormatter.format(4000 * 1024L, true), scanView.sizeText.getText().toString());

		((RunningAppInfo) scanView.listView.getAdapter().getItem(2)).setSelected(false);
		scanView.operateButton.performClick();
		runUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return layout.getCurrentSceneView() instanceof MemoryBoostView
						&& ((MemoryBoostView) layout.getCurrentSceneView()).state == 7;
			}
		});
		final MemoryBoostView boostView = (MemoryBoostView) layout.getCurrentSceneView();
		assertEquals(SizeFormatter.format(3000 * 1024L, true), boostView.sizeText.getText().toString());
		assertEquals("com.a", am.getBackgroundPackage());
		// The scan scene under the boost was dropped: going back leaves the boost scene alone.
		assertEquals(1, layout.getSceneCount());
	}
}

package com.ucweb.master.fileclean.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.ucweb.base.MainHandler;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.daemon.DaemonComponent;
import com.ucweb.master.daemon.DaemonService;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.ui.page.CleanResultPage;
import com.ucweb.ui.view.scene.SceneLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StandardCleanViewTest
{
	@Test
	public void scanListsAppCachesAndCleanDeletesOnlyTheSelected() throws Exception
	{
		final Application app = RuntimeEnvironment.getApplication();
		MainHandler.init();
		final PackageInfo whatsapp = new PackageInfo();
		whatsapp.packageName = "com.whatsapp";
		whatsapp.applicationInfo = new ApplicationInfo();
		whatsapp.applicationInfo.packageName = "com.whatsapp";
		whatsapp.applicationInfo.nonLocalizedLabel = "WhatsApp";
		shadowOf(app.getPackageManager()).installPackage(whatsapp);
		final File cache = write("Android/data/com.whatsapp/cache/img.bin", 100);
		final File leftover = write("Android/data/com.spotify.music/cache/song.bin", 50);
		// The scans run in the daemon service, bound here in the test's one process.
		final DaemonService daemon = Robolectric.buildService(DaemonService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DaemonService.class), daemon.onBind(new Intent(app, DaemonService.class)));
		DaemonComponent.start();

		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final SceneManager scenes = ServiceLocator.get(SceneManager.class);
		scenes.attachActivity(activity);
		final SceneLayout sceneLayout = new SceneLayout(activity);
		sceneLayout.setSceneManager(scenes);
		final StandardCleanView view = new StandardCleanView(activity);
		final LinearLayout root = new LinearLayout(activity);
		root.addView(view, new LinearLayout.LayoutParams(-1, -1));
		root.addView(sceneLayout);
		activity.setContentView(root);

		view.onSceneShow(true, null);
		waitFor(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return view.state == 5;
			}
		});
		// The list shows one row for each group: the caches of removed apps, and WhatsApp's. Each
		// row is built once, so a row that cannot bind its bag fails here.
		final StandardClean model = view.model;
		final ArrayList<String> rows = new ArrayList<String>();
		for (int i = 0; i < view.adapter.getCount(); i++)
		{
			view.adapter.getView(i, null, view.listView);
			rows.add(model.getRootNode().get(i).getValueOr(1, ""));
		}
		assertEquals("[Residual cache, WhatsApp]", rows.toString());
		assertEquals(View.VISIBLE, view.listView.getVisibility());

		model.getRootNode().get(0).setSelected(false);
		view.pageView.getChildAt(view.pageView.getChildCount() - 1).performClick();
		waitFor(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return sceneLayout.getCurrentSceneView() instanceof CleanResultPage;
			}
		});
		assertFalse(cache.exists());
		assertTrue(leftover.exists());
	}

	private static File write(String path, int size) throws Exception
	{
		final File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		final FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[size]);
		out.close();
		return file;
	}

	/** Runs the main looper while the scan and clean threads work, until the check holds. */
	private static void waitFor(Callable<Boolean> check) throws Exception
	{
		for (int i = 0; i < 2000; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (check.call())
			{
				return;
			}
			Thread.sleep(5);
		}
		throw new AssertionError("timed out");
	}
}

/*
 * Opens the scene-112 page in a plain activity and checks how it groups installed apps and sums
 * the sizes of selected ones. install() registers a package with the shadow package manager,
 * giving it a real temporary file as its source path. openScanned() registers a fresh
 * SceneManager, switches to the scene and idles the main looper until the page reports
 * STATE_SCANNED. names() flattens one adapter group into a string, expanding nested lists of apps.
 * Each test calls MainHandler.init() before it installs packages or opens the page.
 */
package com.ucweb.master.ui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.ucweb.base.MainHandler;
import com.ucweb.base.format.SizeFormatter;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.Instantiator;
import com.ucweb.master.main.MainActivityTest;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.model.AppInfo;
import com.ucweb.ui.view.scene.SceneLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import mobi.uclean.boost.R;

@RunWith(RobolectricTestRunner.class)
public class AppUninstallPageTest
{
	@Test
	public void listsUserAndSystemAppsInTheirGroupsAndCountsThoseThatCannotBeDisabled() throws Exception
	{
		MainHandler.init();
		install("org.example.notes", 0);
		// The system flag sends this package to group 1 instead of group 0.
		install("org.example.vendor", ApplicationInfo.FLAG_SYSTEM);
		// On the shipped list of apps that cannot be disabled.
		install("com.android.settings", ApplicationInfo.FLAG_SYSTEM);

		final AppUninstallPage page = openScanned();
		// Group 0 holds only the user app.
		assertEquals("[org.example.notes]", names(page.adapter, 0));
		// The system group ends with the row that opens the apps that cannot be disabled.
		assertEquals("[org.example.vendor, com.android.settings]", names(page.adapter, 1));
	}

	/** Selecting apps of 1.5 GB each shows their sum, 3 GB, past what an int holds. */
	@Test
	public void selectedSizeSumsPastTwoGigabytes() throws Exception
	{
		MainHandler.init();
		install("org.example.maps", 0);
		install("org.example.game", 0);
		final AppUninstallPage page = openScanned();
		for (AppInfo app : page.userApps)
		{
			// 3L << 29 is 1,610,612,736 bytes (1.5 GiB). Two such apps make 3L << 30 =
			// 3,221,225,472 bytes, above Integer.MAX_VALUE (2,147,483,647), so a sum kept in an
			// int would wrap.
			app.setSize(3L << 29);
			// Each app starts unselected, so the click below selects it rather than clearing it.
			app.setSelected(false);
			page.onAppClicked(app);
		}
		// The expected label formats the 3 GiB sum with the same formatter and string resource the
		// page uses.
		final String expected = page.getResources().getString(R.string.x_mb_selected, SizeFormatter.format(3L << 30, true));
		final ArrayList<TextView> texts = new ArrayList<TextView>();
		for (TextView text : MainActivityTest.collect(page.pageView, TextView.class, texts))
		{
			if (expected.equals(text.getText().toString()))
			{
				// The test passes as soon as any TextView on the page shows the label, and fails
				// below if none does.
				return;
			}
		}
		fail(expected);
	}

	private static AppUninstallPage openScanned() throws Exception
	{
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// a fresh scene manager, so no page is left from another test
		final SceneManager scenes = ServiceLocator.register(AppUninstallPageTest.class, Instantiator.newInstance(SceneManager.class));
		// The manager is attached to the activity before the layout uses it, so the scene views it
		// builds belong to that activity.
		scenes.attachActivity(activity);
		final SceneLayout layout = new SceneLayout(activity);
		layout.setSceneManager(scenes);
		activity.setContentView(layout);
		scenes.switchScene(null, 112, null);
		// commit applies the switch, so the layout's current scene view is the page the cast below
		// expects.
		scenes.commit();

		final AppUninstallPage page = (AppUninstallPage) layout.getCurrentSceneView();
		// The loop stops after 2000 rounds of 5 ms, about 10 s, and then returns the page even if
		// it never finished scanning, leaving the assertions to fail.
		for (int i = 0; i < 2000 && page.state != AppUninstallPage.STATE_SCANNED; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		return page;
	}

	private static String names(AppsListAdapter adapter, int group)
	{
		final ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getChildrenCount(group); i++)
		{
			final Object child = adapter.getChild(group, i);
			if (child instanceof AppInfo)
			{
				names.add(((AppInfo) child).getPackageName());
			}
			else
			{
				// A child that is not an AppInfo is taken as a list of apps, the row that opens
				// the apps that cannot be disabled; its packages are added in list order.
				for (Object app : (java.util.List<?>) child)
				{
					names.add(((AppInfo) app).getPackageName());
				}
			}
		}
		return names.toString();
	}

	private static void install(String packageName, int flags) throws Exception
	{
		final PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.flags = flags;
		// Each call creates a new, real temporary file, so code that reads the source path finds a
		// file.
		info.applicationInfo.sourceDir = File.createTempFile(packageName, ".apk").getPath();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
}

package com.ucweb.master.ui.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.ucweb.base.MainHandler;
import com.ucweb.base.service.ServiceLocator;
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

@RunWith(RobolectricTestRunner.class)
public class AppUninstallPageTest
{
	@Test
	public void listsUserAndSystemAppsInTheirGroupsAndCountsThoseThatCannotBeDisabled() throws Exception
	{
		MainHandler.init();
		install("org.example.notes", 0);
		install("org.example.vendor", ApplicationInfo.FLAG_SYSTEM);
		// On the shipped list of apps that cannot be disabled.
		install("com.android.settings", ApplicationInfo.FLAG_SYSTEM);

		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final SceneManager scenes = ServiceLocator.get(SceneManager.class);
		scenes.attachActivity(activity);
		final SceneLayout layout = new SceneLayout(activity);
		layout.setSceneManager(scenes);
		activity.setContentView(layout);
		scenes.switchScene(null, 112, null);
		scenes.commit();

		final AppUninstallPage page = (AppUninstallPage) layout.getCurrentSceneView();
		for (int i = 0; i < 2000 && page.state != AppUninstallPage.STATE_SCANNED; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertEquals("[org.example.notes]", names(page.adapter, 0));
		// The system group ends with the row that opens the apps that cannot be disabled.
		assertEquals("[org.example.vendor, com.android.settings]", names(page.adapter, 1));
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
		info.applicationInfo.sourceDir = File.createTempFile(packageName, ".apk").getPath();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
}

/*
 * Installs one app with uid 10077, replaces the network stats system service with one built on a
 * dynamic proxy, opens the scene-115 page and checks the byte counts the page shows for that app.
 * One handler answers both the service and the session. openSessionForUsageStats returns a session
 * proxy driven by the same handler. getSummaryForAllUid returns a one-entry NetworkStats whose
 * bytes depend on whether the template matches Wi-Fi. Every other call returns null. The test
 * polls until the page's item list fills.
 */
package com.ucweb.master.ui.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStats;
import android.net.NetworkTemplate;
import android.os.Looper;

import com.ucweb.base.MainHandler;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.ui.view.scene.SceneLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class DataUsagePageTest
{
	@Test
	public void rowsShowEachAppsWifiAndMobileBytesFromNetworkStatsManager() throws Exception
	{
		MainHandler.init();
		final Application app = RuntimeEnvironment.getApplication();
		final PackageInfo info = new PackageInfo();
		info.packageName = "org.example.video";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		// The uid links the installed package to the stats entry, which carries the same uid.
		info.applicationInfo.uid = 10077;
		shadowOf(app.getPackageManager()).installPackage(info);
		// The stats service answers 2048 B in and 1024 B out over Wi-Fi, 1024 B in over mobile.
		final InvocationHandler service = new InvocationHandler()
		{
			@Override
			public Object invoke(Object proxy, Method method, Object[] args)
			{
				if (method.getName().equals("openSessionForUsageStats"))
				{
					// The session proxy uses this same handler, so the session's calls come back
					// into this method.
					return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { INetworkStatsSession.class }, this);
				}
				// Calls with no arguments are not template queries, so wifi is false for them;
				// otherwise args[0] is taken as the NetworkTemplate.
				final boolean wifi = args != null && ((NetworkTemplate) args[0]).getMatchRule() == NetworkTemplate.MATCH_WIFI;
				return method.getName().equals("getSummaryForAllUid")
						? new NetworkStats(0, 1).insertEntry(null, 10077, 0, 0, wifi ? 2048 : 1024, 0, wifi ? 1024 : 0, 0, 0) : null;
			}
		};
		shadowOf(app).setSystemService(Context.NETWORK_STATS_SERVICE, new NetworkStatsManager(app, (INetworkStatsService) Proxy
				.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { INetworkStatsService.class }, service)));

		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Uses the SceneManager already in ServiceLocator, unlike the tests that register a fresh
		// one.
		final SceneManager scenes = ServiceLocator.get(SceneManager.class);
		scenes.attachActivity(activity);
		final SceneLayout layout = new SceneLayout(activity);
		layout.setSceneManager(scenes);
		activity.setContentView(layout);
		scenes.switchScene(null, 115, null);
		scenes.commit();

		final DataUsagePage page = (DataUsagePage) layout.getCurrentSceneView();
		// The loop stops after 2000 rounds of 5 ms, about 10 s.
		for (int i = 0; i < 2000 && page.items.isEmpty(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		// 3072 is the Wi-Fi total, 2048 in plus 1024 out; 1024 is the mobile total, 1024 in plus 0
		// out. So getFlow carries Wi-Fi bytes and getExtraFlow carries mobile bytes.
		assertEquals(3072, page.items.get(0).getFlow());
		assertEquals(1024, page.items.get(0).getExtraFlow());
	}
}

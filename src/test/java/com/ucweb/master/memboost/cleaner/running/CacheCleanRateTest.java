package com.ucweb.master.memboost.cleaner.running;

import static com.ucweb.master.main.MainActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ApplicationPackageManager;
import android.app.Dialog;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ucweb.base.event.EventParams;
import com.ucweb.base.format.SizeFormatter;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.Prefs;
import com.ucweb.master.daemon.DaemonService;
import com.ucweb.master.fileclean.model.scan2.ScanDaemon;
import com.ucweb.master.main.MainActivity;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.ui.rate.RateDialog;
import com.ucweb.ui.view.scene.SceneLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import mobi.uclean.boost.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CacheCleanRateTest.ShadowFreeingPackageManager.class)
public class CacheCleanRateTest
{
	/** The system frees the storage it is asked to and says so, which Robolectric leaves unsaid. */
	@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
	public static class ShadowFreeingPackageManager extends ShadowApplicationPackageManager
	{
		@Implementation
		protected void freeStorageAndNotify(String volumeUuid, long size, IPackageDataObserver observer)
		{
			try
			{
				observer.onRemoveCompleted(null, true);
			}
			catch (RemoteException e)
			{
				throw new AssertionError(e);
			}
		}
	}

	/** The daemon process's end: its file scan finds nothing, so only the apps' caches are offered. */
	static final class Daemon extends Handler
	{
		Messenger client;

		Daemon()
		{
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == Integer.MIN_VALUE)
			{
				client = msg.replyTo;
			}
			else if (msg.what == 4)
			{
				final Message done = Message.obtain(null, 3, msg.arg1, 0);
				final Bundle data = new Bundle();
				data.putString("DAEMON_NAME", ScanDaemon.class.getName());
				done.getData().putString("ipc.name", DaemonService.class.getName());
				done.getData().putBundle("ipc.data", data);
				try
				{
					client.send(done);
				}
				catch (RemoteException e)
				{
					throw new AssertionError(e);
				}
			}
		}
	}

	/** Each "later" counts as a decline, so after the third the prompt no longer shows in this version. */
	@Test
	public void thirdLaterStopsTheRatePrompt()
	{
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		for (int i = 0; i < 3; i++)
		{
			Prefs.putLong("default", "rate_later_time_stamp", 0);
			assertTrue(RateDialog.showRateDialogIfNeeded(activity, EventParams.obtain().put(2, 0).put(1, 300L << 20)));
			ShadowDialog.getLatestDialog().findViewById(R.id.rate_dialog_cancel).performClick();
		}
		Prefs.putLong("default", "rate_later_time_stamp", 0);
		assertFalse(RateDialog.showRateDialogIfNeeded(activity, EventParams.obtain().put(2, 0).put(1, 300L << 20)));
	}

	/** Installs the package with cacheBytes of cache, as the system's storage stats report it. */
	public static void installWithCache(Context context, String packageName, long cacheBytes)
	{
		final PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.sourceDir = "/data/app/" + packageName + ".apk";
		shadowOf(context.getPackageManager()).installPackage(info);
		final StorageStats stats = new StorageStats();
		stats.cacheBytes = cacheBytes;
		shadowOf(context.getSystemService(StorageStatsManager.class)).addStorageStats(StorageManager.UUID_DEFAULT, packageName,
				Process.myUserHandle(), stats);
	}

	/** A cache clean of over 250 MiB ends with the rate dialog, which names the size cleaned. */
	@Test
	public void cacheCleanOver250MiBAsksForARating() throws Exception
	{
		ShadowChoreographer.setPaused(true);
		final Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DaemonService.class),
				new Messenger(new Daemon()).getBinder());
		installWithCache(app, "com.whatsapp", 300L << 20);
		Prefs.putBoolean("QuickSettings", "setting_anonymous_statistics", true);
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		final SceneLayout layout = find(activity.findViewById(android.R.id.content), SceneLayout.class);
		ServiceLocator.get(SceneManager.class).showScene(5);
		MemoryBoostScreenTest.runUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return layout.getCurrentSceneView() instanceof MemoryScanView
						&& ((MemoryScanView) layout.getCurrentSceneView()).state == 8;
			}
		});
		assertNull(ShadowDialog.getLatestDialog());
		((MemoryScanView) layout.getCurrentSceneView()).operateButton.performClick();
		MemoryBoostScreenTest.runUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return layout.getCurrentSceneView() instanceof MemoryBoostView
						&& ((MemoryBoostView) layout.getCurrentSceneView()).state == 7;
			}
		});

		final Dialog dialog = ShadowDialog.getLatestDialog();
		final ViewGroup content = (ViewGroup) dialog.findViewById(R.id.rate_dialog_positive).getParent();
		assertEquals(app.getString(R.string.rate_tip_celebrate).replace("$MB$", SizeFormatter.format(300L << 20, true)),
				((TextView) content.getChildAt(1)).getText().toString());
	}
}

/*
 * Drives StandardClean, AdvancedCleanController, ResidualCleaner and PackageRemovedReceiver
 * through scanning and cleaning of files written under Robolectric's external storage, and checks
 * the PropertyBag trees and dialog intents they produce. setUp binds DaemonService's component to
 * a Messenger over the single static FakeDaemon. That daemon hands requests to a ScanDaemon and
 * posts the replies back to the client's messenger. The recorder collects event ids, and waitFor
 * idles the main looper until an id appears or a check returns non-null, failing after 2000
 * rounds.
 */
package com.ucweb.master.fileclean.model.scan2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.storage.StorageManager;

import com.ucweb.base.MainHandler;
import com.ucweb.base.app.App;
import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.daemon.DaemonComponent;
import com.ucweb.master.daemon.DaemonListener;
import com.ucweb.master.daemon.DaemonService;
import com.ucweb.master.fileclean.advanced.AdvancedCleanController;
import com.ucweb.master.fileclean.model.PropertyBag;
import com.ucweb.master.fileclean.residual.PackageRemovedReceiver;
import com.ucweb.master.fileclean.residual.ResidualCleaner;
import com.ucweb.master.fileclean.residual.ResidualFileCleanActivity;
import com.ucweb.master.fileclean.standard.StandardClean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * Scans and cleans through the screens' models, with the daemon's scan service behind a bound
 * service binder.
 */
@RunWith(RobolectricTestRunner.class)
public class FileCleanTest
{
	private static FakeDaemon daemon;
	private Application app;
	private File root;
	/**
	 * JUnit makes a new test instance for each test, so each test starts with an empty list.
	 * Within a test, an id seen once satisfies every later wait for it.
	 */
	private final ArrayList<Integer> events = new ArrayList<Integer>();
	private final EventListener<Object, Object> recorder = new EventListener<Object, Object>()
	{
		@Override
		public void onEvent(Object source, int id, Object args)
		{
			events.add(id);
		}
	};

	@Before
	public void setUp()
	{
		app = RuntimeEnvironment.getApplication();
		root = Environment.getExternalStorageDirectory();
		MainHandler.init();
		// One daemon for the run: the client side stays bound to it, as in the app, or binds to it
		// again after the app's destroy.
		if (daemon == null)
		{
			daemon = new FakeDaemon();
		}
		// The binder is registered again in every setUp because Robolectric gives each test a
		// fresh application, while the static daemon lives on.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DaemonService.class), new Messenger(daemon).getBinder());
		DaemonComponent.start();
	}

	@Test
	public void standardScanSizesAppCachesAndCleanDeletesOnlyTheSelected() throws Exception
	{
		install("com.whatsapp", "WhatsApp");
		final StorageStats stats = new StorageStats();
		// The 4096 cache bytes come from StorageStatsManager, not from files on disk; the system
		// cache entry is expected to report exactly that value.
		stats.cacheBytes = 4096;
		shadowOf(app.getSystemService(StorageStatsManager.class)).addStorageStats(StorageManager.UUID_DEFAULT, "com.whatsapp", Process.myUserHandle(), stats);
		// cache is the directory that holds the written file, and the clean is expected to delete
		// it.
		final File cache = write("Android/data/com.whatsapp/cache/img.bin", 100).getParentFile();
		// com.spotify.music is never installed, so its directory is listed among the caches of
		// removed apps.
		final File leftover = write("Android/data/com.spotify.music/cache/song.bin", 50);

		final StandardClean clean = ServiceLocator.get(StandardClean.class);
		clean.addListener(recorder);
		clean.startScan();
		waitFor(3);

		// The system cache comes first, then the caches of removed apps, then the apps.
		final PropertyBag system = clean.getRootNode().getChild(0);
		final PropertyBag residual = clean.getRootNode().getChild(1);
		final PropertyBag whatsapp = clean.getRootNode().getChild(2);
		assertEquals(4096L, (long) system.getChild(0).getValueOr(3, 0L));
		assertEquals("Spotify (uninstalled)", residual.getChild(0).getValueOr(1, ""));
		assertEquals("WhatsApp", whatsapp.getValueOr(1, ""));
		assertEquals(cache.getPath(), whatsapp.getChild(0).getValueOr(4, ""));
		// The check uses >= because the reported size may be more than the one 100-byte file.
		assertTrue(whatsapp.getChild(0).getValueOr(3, 0L) >= 100);

		// With the system and residual groups deselected only WhatsApp stays selected, so
		// Spotify's file must survive the clean.
		system.setSelected(false);
		residual.setSelected(false);
		clean.startBoost();
		waitFor(13);
		assertFalse(cache.exists());
		assertTrue(leftover.exists());
	}

	@Test
	public void standardScanStartedAgainListsTheSystemCacheOnce() throws Exception
	{
		install("com.whatsapp", "WhatsApp");
		final StorageStats stats = new StorageStats();
		stats.cacheBytes = 4096;
		shadowOf(app.getSystemService(StorageStatsManager.class)).addStorageStats(StorageManager.UUID_DEFAULT, "com.whatsapp", Process.myUserHandle(), stats);

		final StandardClean clean = ServiceLocator.get(StandardClean.class);
		clean.addListener(recorder);
		clean.startScan();
		// A second startScan before the first finishes must not add a second system cache entry.
		clean.startScan();
		waitFor(3);
		assertEquals(1, clean.getRootNode().getChild(0).getChildCount());
		clean.reset();
	}

	@Test
	public void advancedScanFindsTempFilesAndApks() throws Exception
	{
		final File temp = write("notes/draft.tmp", 10);
		// draft.txt is written as a negative case; the expected list shows that it is not found.
		write("notes/draft.txt", 10);
		final File apk = write("Download/game.apk", 20);

		final AdvancedCleanController advanced = ServiceLocator.get(AdvancedCleanController.class);
		advanced.addListener(recorder);
		advanced.startScan();
		waitFor(3);

		final ArrayList<String> found = new ArrayList<String>();
		for (int i = 0; i < advanced.getRootItem().getChildCount(); i++)
		{
			final PropertyBag group = advanced.getRootItem().getChild(i);
			for (int j = 0; j < group.getChildCount(); j++)
			{
				found.add(group.getValueOr(1, "") + ": " + group.getChild(j).getValueOr(1, "") + " " + group.getChild(j).getValueOr(4, ""));
			}
		}
		Collections.sort(found);
		// Sorting makes the order of groups and items irrelevant. The 20-byte all-zero APK is
		// expected under the label Incomplete APK.
		assertEquals("[APK files: Incomplete APK " + apk + ", Temporary files: draft.tmp " + temp + "]", found.toString());
	}

	@Test
	public void advancedCleanWithNothingSelectedFinishes() throws Exception
	{
		final AdvancedCleanController advanced = ServiceLocator.get(AdvancedCleanController.class);
		advanced.addListener(recorder);
		advanced.startScan();
		waitFor(3);
		for (int i = 0; i < advanced.getRootItem().getChildCount(); i++)
		{
			// Every group is unchecked, so the test passes only if event 13 still arrives when
			// there is nothing to delete.
			advanced.getRootItem().getChild(i).setGroupChecked(false);
		}

		advanced.startBoost();
		waitFor(13);
	}

	@Test
	public void packageScanAfterAnUninstallOffersItsLeftovers() throws Exception
	{
		final File leftover = write("Android/data/com.facebook.katana/cache/feed.bin", 30).getParentFile();
		// This WhatsApp file belongs to a package that is not being cleaned and must not appear in
		// the dialog.
		write("Android/data/com.whatsapp/cache/img.bin", 5);

		ServiceLocator.get(ResidualCleaner.class).startClean("com.facebook.katana");
		final Intent dialog = waitFor(new Callable<Intent>()
		{
			@Override
			public Intent call()
			{
				// getNextStartedActivity returns null until an activity is started, which waitFor
				// treats as not done yet.
				return shadowOf(app).getNextStartedActivity();
			}
		});
		assertEquals(ResidualFileCleanActivity.class.getName(), dialog.getComponent().getClassName());
		// Only the removed package's cache directory is offered, and junksize covers at least its
		// 30 bytes.
		assertEquals(Collections.singletonList(leftover.getPath()), dialog.getStringArrayListExtra("files"));
		assertTrue(dialog.getLongExtra("junksize", 0) >= 30);
	}

	/** The app is destroyed 30 s after a removal; the next removal with leftovers still offers them. */
	@Test
	public void removalAfterTheAppsDestroyStillOffersItsLeftovers() throws Exception
	{
		write("Android/data/com.facebook.katana/cache/feed.bin", 30);
		final File leftover = write("Android/data/com.spotify.music/cache/song.bin", 30).getParentFile();
		assertEquals(ResidualFileCleanActivity.class.getName(), remove("com.facebook.katana").getComponent().getClassName());
		// The first removal has already opened its dialog. Then 30 seconds of looper time pass
		// before the lifecycle state is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(6, App.appLifecycle.getState());

		// The Facebook leftover still exists, yet only the newly removed package's directory is
		// listed.
		assertEquals(Collections.singletonList(leftover.getPath()), remove("com.spotify.music").getStringArrayListExtra("files"));
	}

	/** Sends the removal to the app's receiver; returns the dialog it opens. */
	private Intent remove(String packageName) throws Exception
	{
		// onReceive is called directly with a package: URI, the form the removal broadcast
		// carries.
		new PackageRemovedReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:" + packageName)));
		return waitFor(new Callable<Intent>()
		{
			@Override
			public Intent call()
			{
				return shadowOf(app).getNextStartedActivity();
			}
		});
	}

	private void install(String packageName, String label)
	{
		final PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		// sourceDir is only a path string; no file is created for it.
		info.applicationInfo.sourceDir = "/data/app/" + packageName + ".apk";
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	private File write(String path, int size) throws Exception
	{
		final File file = new File(root, path);
		file.getParentFile().mkdirs();
		final FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[size]);
		out.close();
		return file;
	}

	private void waitFor(final int event) throws Exception
	{
		waitFor(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				// The check returns null rather than false when the id is missing, because waitFor
				// stops on any non-null value.
				return events.contains(event) ? Boolean.TRUE : null;
			}
		});
	}

	/**
	 * Runs the main looper while the scan threads work, until the check gives a value.
	 */
	private static <T> T waitFor(Callable<T> check) throws Exception
	{
		// 2000 rounds of at least 5 ms give roughly ten seconds before the AssertionError.
		for (int i = 0; i < 2000; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			final T value = check.call();
			if (value != null)
			{
				return value;
			}
			Thread.sleep(5);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * The daemon process's side of the binding: it hands the scan requests to a ScanDaemon and
	 * sends its replies back over the client's reply messenger, as the daemon's IPC channel does.
	 */
	static final class FakeDaemon extends Handler implements DaemonListener
	{
		private final ScanDaemon scans = new ScanDaemon();
		private Messenger client;

		FakeDaemon()
		{
			// The handler runs on the main looper, so requests are handled only when the test
			// idles it.
			super(Looper.getMainLooper());
			scans.setListener(this);
		}

		@Override
		public void handleMessage(Message msg)
		{
			// The first message of a client carries its reply messenger; negative events are the
			// client's start and stop signals.
			if (msg.what == Integer.MIN_VALUE)
			{
				// The reply messenger is kept here, and a reply sent before this message arrives
				// would find client null and fail.
				client = msg.replyTo;
			}
			else if (msg.what >= 0)
			{
				// Request payloads sit under ipc.data in the message's Bundle, and replies wrap
				// theirs the same way.
				scans.onMessage(msg.what, msg.arg1, msg.getData().getBundle("ipc.data"));
			}
		}

		@Override
		public void onMessage(int event, int arg, Bundle data)
		{
			// Event and arg go into what and arg1, and the envelope names DaemonService's class
			// under ipc.name.
			final Message reply = Message.obtain(null, event, arg, 0);
			final Bundle envelope = new Bundle();
			envelope.putString("ipc.name", DaemonService.class.getName());
			envelope.putBundle("ipc.data", data);
			reply.setData(envelope);
			try
			{
				client.send(reply);
			}
			catch (Exception e)
			{
				// A failed send fails the test instead of being dropped.
				throw new AssertionError(e);
			}
		}

		/**
		 * Does nothing, since the scans run in this process.
		 */
		@Override
		public void startProcess(Class clientClass)
		{
		}
	}
}

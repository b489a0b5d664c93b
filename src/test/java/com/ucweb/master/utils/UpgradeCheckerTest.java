/*
 * Runs UpgradeChecker.check against a local server whose answer comes from a JSON file that is
 * rewritten before each check, then pumps the main looper until a toast appears and asserts on the
 * started activity and the toast text. setUp sets the app context, starts the main handler and
 * points ServerStore at the server before any check runs, and tearDown stops the server after each
 * test.
 */
package com.ucweb.master.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ucweb.base.AppContext;
import com.ucweb.base.MainHandler;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.store.ServerStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import standin.AppServer;

/**
 * The menu's manual upgrade check, against the stand-in server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckerTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private AppServer server;
	private File data;

	@Before
	public void setUp() throws Exception
	{
		AppContext.setAppContext(RuntimeEnvironment.getApplication());
		MainHandler.init();
		data = folder.newFile("server-data.json");
		// The server answers from the file in data, so writing that file is enough to change what
		// the next check receives.
		server = AppServer.start(0, data);
		ServiceLocator.get(ServerStore.class).setServerUrl(server.getUrl());
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	private void check(int offeredVersion, Callable<Boolean> done) throws Exception
	{
		final FileOutputStream out = new FileOutputStream(data);
		out.write(("{\"upgrade\":{\"version_code\":" + offeredVersion
				+ ",\"download_url\":\"https://example.org/app.apk\",\"release_note\":\"Faster\"}}").getBytes("UTF-8"));
		out.close();
		// check returns before the answer arrives. The loop below waits for it: it idles the main
		// looper so posted results run, sleeps 5 ms so the request can progress, and fails after
		// 10 seconds.
		UpgradeChecker.check(RuntimeEnvironment.getApplication());
		final long end = System.currentTimeMillis() + 10000;
		while (!done.call())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	/** A newer version opens its download page; otherwise the server's answer is shown. */
	@Test
	public void newerVersionOpensDownloadPage() throws Exception
	{
		final Application app = RuntimeEnvironment.getApplication();
		// Integer.MAX_VALUE is newer than any installed version code, so this check must open the
		// download URL and show the release note.
		check(Integer.MAX_VALUE, new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return ShadowToast.shownToastCount() > 0;
			}
		});
		final Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://example.org/app.apk", opened.getDataString());
		assertEquals("Faster", ShadowToast.getTextOfLatestToast());

		check(Integer.MIN_VALUE, new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				// More than one, because the first check's toast is still counted.
				return ShadowToast.shownToastCount() > 1;
			}
		});
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("You have the latest version.", ShadowToast.getTextOfLatestToast());
	}
}

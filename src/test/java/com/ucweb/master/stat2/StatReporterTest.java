/*
 * Runs the statistics reporter end to end against an AppServer on a loopback port and inspects the
 * request body the server collects. setUp points the collector URL system property at that server.
 * It also shows a device with Wi-Fi disconnected and mobile data enabled. The test sets a user
 * token, initialises the reporter, triggers the daily start and polls the server until something
 * arrives. tearDown stops the server and clears the property, so other tests do not upload to it.
 */
package com.ucweb.master.stat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.ucweb.base.AppContext;
import com.ucweb.base.MainHandler;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.userinfo.ProcessInfoPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import standin.AppServer;

/**
 * Statistics uploads to the collector, against the stand-in server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class StatReporterTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private AppServer server;

	@Before
	public void setUp() throws Exception
	{
		final Context context = RuntimeEnvironment.getApplication();
		AppContext.setAppContext(context);
		MainHandler.init();
		// Port 0 lets the server take a free port. Its data file sits in the temporary folder,
		// which JUnit deletes after the test.
		server = AppServer.start(0, folder.newFile("server-data.json"));
		// The property is set here, before the test initialises the reporter, and holds the
		// server's URL with the query prefix the collector expects.
		System.setProperty("uclean.collector.urls", server.getUrl() + "/collect?param_str=");
		// uploads go over mobile data only
		final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
		final TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Maps the default data subscription to this same manager, so a lookup for that
		// subscription finds the shadow whose data flag is set on the next line.
		shadowOf(telephony).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), telephony);
		shadowOf(telephony).setDataEnabled(true);
	}

	@After
	public void tearDown()
	{
		server.stop();
		System.clearProperty("uclean.collector.urls");
	}

	/** The daily check flushes the recorded events with the token and device hash to the collector. */
	@Test
	public void dailyStartFlushesToCollector() throws Exception
	{
		ServiceLocator.get(ProcessInfoPrefs.class).setUserToken("issued-token");
		StatReporter.init(RuntimeEnvironment.getApplication(), true);
		StatReporter.trackDailyStart();

		// The loop waits at most 10 s of wall-clock time, idling the main looper each round so
		// posted work and callbacks can run.
		final long end = System.currentTimeMillis() + 10000;
		while (server.getCollected().isEmpty())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		final List<String> collected = server.getCollected();
		// Exactly one upload must arrive; a second flush would fail here.
		assertEquals(1, collected.size());
		final String body = collected.get(0);
		// The body is a list of key=value pairs: it must start with reason=forced and carry the
		// token set above.
		assertTrue(body, body.startsWith("reason=forced&"));
		assertTrue(body, body.contains("&token=issued-token&"));
		// The hash must be 32 lowercase hex digits between ampersands.
		assertTrue(body, body.matches(".*&hash=[0-9a-f]{32}&.*"));
		// The events value must begin with "1:", URL-encoded as 1%3A, followed by digits.
		assertTrue(body, body.matches(".*&events=1%3A[0-9]+.*"));
	}
}

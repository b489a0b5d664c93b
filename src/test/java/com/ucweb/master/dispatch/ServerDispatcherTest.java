package com.ucweb.master.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.ucweb.base.AppContext;
import com.ucweb.base.MainHandler;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.Prefs;
import com.ucweb.master.stat.userbehavior.data.StatisticDataStore;
import com.ucweb.master.stat.userbehavior.data.StatisticUserEventData;
import com.ucweb.master.stat.userbehavior.data.UserEventStore;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.store.CampaignStore;
import com.ucweb.master.store.ServerStore;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.AppServer;

/**
 * The server chain ServerDispatcher runs, against the stand-in server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerDispatcherTest
{
	private static final String ACTIVE = "{\"campaign_id\":\"7\",\"campaign_type\":\"1\",\"title\":\"Share\","
			+ "\"content\":\"Tell friends\",\"link\":\"Cleaned!\",\"start_date\":\"201601010000\",\"end_date\":\"209912312359\"}";
	private static final String EXPIRED = "{\"campaign_id\":\"6\",\"campaign_type\":\"1\",\"title\":\"Old\","
			+ "\"start_date\":\"201601010000\",\"end_date\":\"201612312359\"}";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private AppServer server;
	private File data;

	@Before
	public void setUp() throws Exception
	{
		AppContext.setAppContext(RuntimeEnvironment.getApplication());
		MainHandler.init();
		// every service starts afresh, as in a new process
		final Field services = ServiceLocator.class.getDeclaredField("services");
		services.setAccessible(true);
		((Map<?, ?>) services.get(null)).clear();
		data = folder.newFile("server-data.json");
		writeCampaigns(EXPIRED);
		server = AppServer.start(0, data);
		System.setProperty("uclean.query.url", server.getUrl() + "/query");
		setWifi(false);
	}

	@After
	public void tearDown()
	{
		server.stop();
		System.clearProperty("uclean.query.url");
	}

	private void writeCampaigns(String campaigns) throws Exception
	{
		final FileOutputStream out = new FileOutputStream(data);
		out.write(("{\"campaigns\":[" + campaigns + "]}").getBytes("UTF-8"));
		out.close();
	}

	private static void setWifi(boolean connected)
	{
		final ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected));
	}

	private static void idleUntil(Callable<Boolean> done) throws Exception
	{
		final long end = System.currentTimeMillis() + 10000;
		while (!done.call())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	/** Starts a cycle and waits until it has ended. */
	private static ServerDispatcher runChain() throws Exception
	{
		final ServerDispatcher dispatcher = ServiceLocator.get(ServerDispatcher.class);
		dispatcher.start();
		idleUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return dispatcher.state == 6;
			}
		});
		return dispatcher;
	}

	private static UserEventStore events() throws Exception
	{
		final StatisticUserEventData pd = ServiceLocator.get(StatisticUserEventData.class);
		if (!pd.isLoaded())
		{
			pd.load();
		}
		idleUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return pd.isLoaded();
			}
		});
		return pd.getData();
	}

	/**
	 * Discovery stores the server's URL, the device upload stores the token the server issued,
	 * and a campaign the server holds reaches CampaignStore while an expired one does not.
	 */
	@Test
	public void chainStoresServerUrlTokenAndCampaign() throws Exception
	{
		runChain();

		final ServerStore store = ServiceLocator.get(ServerStore.class);
		assertEquals(server.getUrl(), store.getServerUrl());
		final String token = ServiceLocator.get(ProcessInfoPrefs.class).getUserToken();
		final JsonObject device = server.getDevice(token);
		assertNotNull(device);
		assertTrue(device.has("model"));
		final CampaignStore campaign = ServiceLocator.get(CampaignStore.class);
		assertEquals("", campaign.getCampaignId());

		writeCampaigns(EXPIRED + "," + ACTIVE);
		store.setCacheTimestamp(0);
		runChain();
		assertEquals("7", campaign.getCampaignId());
		assertTrue(campaign.isCampaignActive());
		assertEquals("Share", campaign.getTitle());
	}

	/** A later device upload is sent under the token the server issued. */
	@Test
	public void laterDeviceUploadCarriesTheIssuedToken() throws Exception
	{
		runChain();
		final String token = ServiceLocator.get(ProcessInfoPrefs.class).getUserToken();
		ServiceLocator.get(ServerStore.class).setUpdateTimestamp(0);
		runChain();
		assertEquals(token, server.getDevice(token).get("user_token").getAsString());
	}

	/** A failed discovery is tried again after five minutes, not before. */
	@Test
	public void failedRequestRetriesAfterFiveMinutes() throws Exception
	{
		final ServerSocket closed = new ServerSocket(0);
		System.setProperty("uclean.query.url", "http://127.0.0.1:" + closed.getLocalPort() + "/query");
		closed.close();
		final ServerDispatcher dispatcher = ServiceLocator.get(ServerDispatcher.class);
		dispatcher.start();
		idleUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return dispatcher.retryCount == 1;
			}
		});

		System.setProperty("uclean.query.url", server.getUrl() + "/query");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ServiceLocator.get(ServerStore.class).getServerUrl());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		runChain();
		assertEquals(server.getUrl(), ServiceLocator.get(ServerStore.class).getServerUrl());
	}

	/** A discovery reply that is not JSON, such as a captive portal's page, is retried like a failed one. */
	@Test
	public void replyThatIsNotJsonIsRetried() throws Exception
	{
		final HttpServer portal = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		portal.createContext("/", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange exchange) throws IOException
			{
				final byte[] page = "<html>Sign in to the network</html>".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, page.length);
				exchange.getResponseBody().write(page);
				exchange.close();
			}
		});
		portal.start();
		System.setProperty("uclean.query.url", "http://127.0.0.1:" + portal.getAddress().getPort() + "/query");
		try
		{
			final ServerDispatcher dispatcher = ServiceLocator.get(ServerDispatcher.class);
			dispatcher.start();
			idleUntil(new Callable<Boolean>()
			{
				@Override
				public Boolean call()
				{
					return dispatcher.retryCount == 1;
				}
			});
		}
		finally
		{
			portal.stop(0);
		}
	}

	/** The daily app start is uploaded once; the next day's upload carries only the new event. */
	@Test
	public void recordedEventsAreUploadedOnce() throws Exception
	{
		setWifi(true);
		final StatisticDataStore stats = ServiceLocator.get(StatisticDataStore.class);
		// the data file outlives the test's app; drop what other tests recorded in it
		events().events().clear();
		StatReporter.trackDailyStart();
		runChain();
		List<JsonObject> uploaded = server.getEvents();
		assertEquals(1, uploaded.size());

		// a day later, past the upload back-off
		stats.setDailyStartTime(System.currentTimeMillis() - 86400000L);
		ServiceLocator.get(ServerStore.class).setUpdateBlockedUntil(System.currentTimeMillis() - 7200000L);
		Thread.sleep(5);
		StatReporter.trackDailyStart();
		assertEquals(1, events().events().size());
		runChain();
		uploaded = server.getEvents();
		assertEquals(2, uploaded.size());
		assertFalse(uploaded.get(0).get("time").equals(uploaded.get(1).get("time")));
	}

	/** With anonymous statistics off, the device upload carries no device identifiers and no event is recorded. */
	@Test
	public void consentOffSendsNoIdentifiers() throws Exception
	{
		Prefs.get("QuickSettings").edit().putBoolean("setting_anonymous_statistics", false).commit();
		final int before = events().events().size();
		StatReporter.trackDailyStart();
		assertEquals(before, events().events().size());

		runChain();
		final JsonObject device = server.getDevice(ServiceLocator.get(ProcessInfoPrefs.class).getUserToken());
		assertNotNull(device.get("user_hash"));
		for (String key : new String[] {"android_id", "imei", "imsi", "wifi_mac", "serial", "model", "baseband", "cpu"})
		{
			assertFalse(key, device.has(key));
		}
	}
}

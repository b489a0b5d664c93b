package com.flurry.android;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Flurry analytics agent (an Android AAR not on Maven Central). It keeps the
 * session count and timed events locally and writes each event to logcat while logging is enabled;
 * nothing is sent anywhere.
 */
public final class FlurryAgent
{
	private static final String TAG = "FlurryAgent";
	private static final HashMap<String, Long> timedEvents = new HashMap<String, Long>();
	private static String apiKey;
	private static String versionName;
	private static boolean logEnabled;
	private static boolean captureUncaughtExceptions;
	private static int sessions;

	private FlurryAgent()
	{
	}

	public static void setVersionName(String name)
	{
		versionName = name;
	}

	public static void setLogEnabled(boolean enabled)
	{
		logEnabled = enabled;
	}

	public static void setCaptureUncaughtExceptions(boolean capture)
	{
		captureUncaughtExceptions = capture;
	}

	/**
	 * In this stub, init only stores the key and logs it and ignores the context, whereas the
	 * Flurry agent uses them to start reporting to its servers.
	 */
	public static void init(Context context, String key)
	{
		apiKey = key;
		log("init " + key + " version " + versionName + " crashes " + captureUncaughtExceptions);
	}

	/**
	 * Sessions nest: the session lasts until every start has been ended.
	 */
	public static synchronized void onStartSession(Context context)
	{
		if (sessions++ == 0)
		{
			log("session start " + apiKey);
		}
	}

	public static synchronized void onEndSession(Context context)
	{
		if (sessions > 0 && --sessions == 0)
		{
			log("session end " + apiKey);
		}
	}

	public static void logEvent(String eventId)
	{
		log("event " + eventId);
	}

	public static void logEvent(String eventId, Map<String, String> parameters)
	{
		log("event " + eventId + " " + parameters);
	}

	/**
	 * A timed event runs until endTimedEvent, which logs its duration.
	 */
	public static synchronized void logEvent(String eventId, boolean timed)
	{
		if (timed)
		{
			timedEvents.put(eventId, SystemClock.elapsedRealtime());
		}
		log("event " + eventId);
	}

	public static void endTimedEvent(String eventId)
	{
		endTimedEvent(eventId, null);
	}

	public static synchronized void endTimedEvent(String eventId, Map<String, String> parameters)
	{
		final Long start = timedEvents.remove(eventId);
		if (start != null)
		{
			log("event " + eventId + " took " + (SystemClock.elapsedRealtime() - start) + " ms"
					+ (parameters != null ? " " + parameters : ""));
		}
	}

	private static void log(String message)
	{
		if (logEnabled)
		{
			Log.d(TAG, message);
		}
	}
}

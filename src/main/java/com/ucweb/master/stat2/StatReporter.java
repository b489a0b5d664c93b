/*
 * A front for event reporting. When localOnly is true, which happens whenever debug mode is off,
 * only the local Stats module is set up, and the log methods build their arguments without sending
 * them. Otherwise sessions, events and timed-event ends go to Analytics. trackDailyStart also
 * queues one app-start event per UTC calendar day through DailyEventCollector.
 */
package com.ucweb.master.stat2;

import android.content.Context;
import android.text.format.Time;

import com.ucweb.analytics.Analytics;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.stat.StatInfoProvider;
import com.ucweb.master.stat.userbehavior.collector.DailyEventCollector;
import com.ucweb.master.stat.userbehavior.data.StatisticDataStore;
import com.ucweb.stats.Stats;

import java.util.HashMap;
import java.util.Map;

public final class StatReporter {
	/**
	 * This is the inverse of the debug flag and is set by both init and setDebugMode.
	 */
	private static boolean localOnly;

	public static void setDebugMode(boolean isDebug) {
		localOnly = !isDebug;
		// Crash reporting is turned on only in debug mode.
		Analytics.enableCrashReporting(isDebug);
	}

	public static void init(Context context, boolean isDebug) {
		localOnly = !isDebug;

		// Stats is set up in both modes. Only Analytics depends on the flag.
		Stats.init(context, new StatInfoProvider());

		// Analytics is set up only in debug mode, which is the only case where the log methods
		// call it.
		if (!localOnly) {
			Analytics.init(context, isDebug);
		}
	}

	public static void onStart(Context activityContext) {
		if (localOnly) {
			// Only the log arguments are assembled; nothing is reported.
			(new Object[1])[0] = activityContext.toString();
		} else {
			Analytics.startSession(activityContext);
		}
	}

	public static void onStop(Context activityContext) {
		if (localOnly) {
			(new Object[1])[0] = activityContext.toString();
		} else {
			Analytics.endSession(activityContext);
		}
	}

	public static void logEvent(String eventId) {
		if (localOnly) {
			(new Object[1])[0] = eventId;
		} else {
			Analytics.logEvent(eventId, null);
		}
	}

	public static void logEventWithParams(String eventId, Map<String, String> parameters) {
		if (localOnly) {
			StringBuilder sb = new StringBuilder();
			// Each entry is formatted as " key:value ", so {a=1} gives " a:1 ".
			for (Map.Entry<String, String> e : parameters.entrySet()) {
				sb.append(String.format(" %s:%s ", e.getKey(), e.getValue()));
			}
			Object[] args = { eventId, sb.toString() };
		} else {
			Analytics.logEvent(eventId, parameters);
		}
	}

	public static void logEventPairs(String eventId, String... params) {
		Map<String, String> parameters = new HashMap<String, String>();
		// Items are read as key, value pairs, and an odd trailing item is dropped. For example,
		// ("a","1","b") gives {a=1}. A repeated key keeps its last value.
		for (int i = 0, size = params.length; i + 1 < size; i += 2) {
			parameters.put(params[i], params[i + 1]);
		}
		logEventWithParams(eventId, parameters);
	}

	/**
	 * This goes to Analytics.logSimpleEvent, while the parameter variants below end a timed event.
	 */
	public static void logEndEvent(String eventId) {
		if (localOnly) {
			(new Object[1])[0] = eventId;
		} else {
			Analytics.logSimpleEvent(eventId);
		}
	}

	public static void logEndEventWithParams(String eventId, Map<String, String> parameters) {
		if (localOnly) {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : parameters.entrySet()) {
				sb.append(String.format(" %s:%s ", e.getKey(), e.getValue()));
			}
			Object[] args = { eventId, sb.toString() };
		} else {
			// Ends a timed event that the same id started, attaching the given parameters.
			Analytics.endTimedEvent(eventId, parameters);
		}
	}

	public static void logEndEventPairs(String eventId, String... params) {
		Map<String, String> parameters = new HashMap<String, String>();
		// Pairs are built the same way as in logEventPairs.
		for (int i = 0, size = params.length; i + 1 < size; i += 2) {
			parameters.put(params[i], params[i + 1]);
		}
		logEndEventWithParams(eventId, parameters);
	}

	/**
	 * Same as logEvent.
	 */
	public static void report(String eventId) {
		logEvent(eventId);
	}

	/**
	 * Logs the event with one key, value pair, as logEventPairs does.
	 */
	public static void report(String eventId, String key, String value) {
		logEventPairs(eventId, key, value);
	}

	/**
	 * Asks the statistics SDK for a forced upload, which it makes when the last one is an hour old.
	 */
	public static void flush() {
		Stats.scheduleCheck();
	}

	/**
	 * PV.Background and a Stats check run on every call. The daily app-start part runs only when
	 * the UTC day has changed.
	 */
	public static void trackDailyStart() {
		logEvent("PV.Background");
		Stats.scheduleCheck();

		StatisticDataStore d = ServiceLocator.get(StatisticDataStore.class);
		long lastTime = d.getDailyStartTime();
		long currTime = System.currentTimeMillis();

		// A stored 0 means no start was recorded yet, which counts as a new day.
		if (lastTime != 0L) {
			Time lastCal = new Time("UTC");
			lastCal.set(lastTime);

			Time currCal = new Time("UTC");
			currCal.set(currTime);

			// Days are compared in UTC rather than local time. For example, 23:00 and 01:00 UTC on
			// consecutive dates are two days.
			boolean inSameDay = lastCal.year == currCal.year
					&& lastCal.month == currCal.month
					&& lastCal.monthDay == currCal.monthDay;
			if (inSameDay) {
				return;
			}
		}
		ServiceLocator.get(DailyEventCollector.class).recordAppStart();
		// The start time is stored after the app start is queued, so the same day will not queue
		// it again.
		d.setDailyStartTime(currTime);
		logEvent("stat.user.behavior.app.start.daily");
	}

	public static void trackForeground() {
		// Foreground also logs PV.Background, so the PV.Background count covers both paths.
		logEvent("PV.Foreground");
		logEvent("PV.Background");
	}
}

/*
 * Static wrapper around FlurryAgent for setup, crash capture, sessions and plain or timed events.
 * When isSameBuild is false, the event methods open and close a Flurry session around each call. A
 * timed event from logSimpleEvent leaves its session open until endTimedEvent closes it.
 */
package com.ucweb.analytics;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.ucweb.base.app.App;
import com.ucweb.base.Assertions;
import com.ucweb.base.AppContext;

import java.util.Map;

public final class Analytics {
	/**
	 * Computed once at class load by comparing the process name taken from App's info with the
	 * current process name.
	 */
	private static final boolean isSameBuild = App.getProcessNameFromInfo().equals(App.getCurrentProcessName());

	public static void init(Context context, boolean enableCrashReporting) {
		FlurryAgent.setVersionName(App.getAppVersionName());
		FlurryAgent.setLogEnabled(false);
		FlurryAgent.setCaptureUncaughtExceptions(enableCrashReporting);
		FlurryAgent.init(context, "YOUR_FLURRY_API_KEY");
	}

	public static void enableCrashReporting(boolean enable) {
		FlurryAgent.setCaptureUncaughtExceptions(enable);
		if (enable) {
			// The context must already be set, because the session started next uses it.
			Assertions.assertTrue(AppContext.getAppContext() != null, "");
			FlurryAgent.onStartSession(AppContext.getAppContext());
		}
	}

	public static void startSession(Context context) {
		FlurryAgent.onStartSession(context);
	}

	public static void endSession(Context context) {
		FlurryAgent.onEndSession(context);
	}

	/**
	 * A null parameters map logs the event with no parameters.
	 */
	public static void logEvent(String eventId, Map<String, String> parameters) {
		if (!isSameBuild) {
			FlurryAgent.onStartSession(AppContext.getAppContext());
		}
		if (parameters == null) {
			FlurryAgent.logEvent(eventId);
		} else {
			FlurryAgent.logEvent(eventId, parameters);
		}
		if (!isSameBuild) {
			FlurryAgent.onEndSession(AppContext.getAppContext());
		}
	}

	public static void logSimpleEvent(String eventId) {
		if (!isSameBuild) {
			FlurryAgent.onStartSession(AppContext.getAppContext());
		}
		// The true argument starts a timed event; endTimedEvent with the same id ends it.
		FlurryAgent.logEvent(eventId, true);
	}

	public static void endTimedEvent(String eventId, Map<String, String> parameters) {
		if (parameters == null) {
			FlurryAgent.endTimedEvent(eventId);
		} else {
			FlurryAgent.endTimedEvent(eventId, parameters);
		}
		// Closes the session that logSimpleEvent opened when isSameBuild is false.
		if (!isSameBuild) {
			FlurryAgent.onEndSession(AppContext.getAppContext());
		}
	}
}

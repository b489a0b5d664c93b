/*
 * Queues app-start event ids while the anonymous statistics setting is on, which is the default.
 * On the first queued id it registers DailyEventCallback on the stored event data and loads that
 * data if needed, so the callback can append the ids.
 */
package com.ucweb.master.stat.userbehavior.collector;

import com.ucweb.base.event.listener.ActionListener;
import com.ucweb.base.util.Prefs;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.stat.userbehavior.data.StatisticUserEventData;

import java.util.ArrayList;
import java.util.List;

public class DailyEventCollector {
	/**
	 * The value 2 means idle, so the next start registers the callback. The value 1 means a
	 * callback is registered and waiting. These are the only values assigned here and in
	 * DailyEventCallback.
	 */
	int state;
	List<Integer> pendingEvents;
	ActionListener uploadCallback;

	private DailyEventCollector() {
		state = 2;
		pendingEvents = new ArrayList<Integer>();
		uploadCallback = new DailyEventCallback(this);
	}

	public final void recordAppStart() {
		if (Prefs.getPrefs("QuickSettings").getBoolean("setting_anonymous_statistics", true)) {
			int eventId = 1;
			pendingEvents.add(eventId);

			switch (state) {
			// Registration happens once per waiting load. Starts recorded while in state 1 only
			// add ids, and the same callback flushes them all.
			case 2:
				state = 1;

				StatisticUserEventData pd = ServiceLocator.get(StatisticUserEventData.class);
				pd.getListeners().add(uploadCallback);
				if (!pd.isLoaded()) {
					pd.load();
				}

				break;
			case 0:
			case 1:
			default:
				break;
			}
		}
	}
}

/*
 * Runs when the stored user-event data reports back after DailyEventCollector.recordAppStart
 * registers it. It turns the collector's pending event ids into events stamped with the current
 * time, prunes old events and saves. It then unregisters itself and puts the collector back in
 * state 2, so the next recordAppStart registers it again.
 */
package com.ucweb.master.stat.userbehavior.collector;

import com.ucweb.base.event.listener.ActionListener;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.stat.userbehavior.data.StatisticDataStore;
import com.ucweb.master.stat.userbehavior.data.StatisticUserEventData;
import com.ucweb.master.stat.userbehavior.data.UserEventStore;
import com.ucweb.model.server.userbehavior.bean.UserEvent;

import java.util.List;

final class DailyEventCallback implements ActionListener {
	final DailyEventCollector owner;

	DailyEventCallback(DailyEventCollector collector) {
		owner = collector;
	}

	@Override
	public final void onAction() {
		StatisticUserEventData pd = ServiceLocator.get(StatisticUserEventData.class);
		if (!owner.pendingEvents.isEmpty() && pd.getData() != null) {
			List<UserEvent> userEvents = ((UserEventStore) pd.getData()).events();

			for (Integer eventId : owner.pendingEvents) {
				UserEvent event = new UserEvent();
				event.setTime(System.currentTimeMillis());
				event.setEventId(eventId);
				userEvents.add(event);
			}
			owner.pendingEvents.clear();

			// Drop events already uploaded or older than ten days.
			long lastUploadTime = ServiceLocator.get(StatisticDataStore.class).getLastUploadTime();
			// The cutoff is the later of the last upload time and now minus ten days (864000000
			// ms). A last upload 3 days ago gives a cutoff 3 days ago. A stored 0 gives now minus
			// ten days.
			long limit = Math.max(lastUploadTime, System.currentTimeMillis() - 864000000L);
			for (int i = userEvents.size() - 1; i >= 0; i--) {
				UserEvent e = userEvents.get(i);
				// Walking backwards keeps the remaining indices valid while removing. An event
				// stamped exactly at the cutoff is dropped too.
				if ((limit > 0L) && (e.getTime() <= limit)) {
					userEvents.remove(i);
				}
			}
			pd.save();
		}
		// This runs even when the data is null, in which case the pending ids are kept for the
		// next attempt but the state still returns to 2.
		pd.getListeners().remove(owner.uploadCallback);
		owner.state = 2;
	}
}

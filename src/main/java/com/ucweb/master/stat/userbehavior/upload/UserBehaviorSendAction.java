/*
 * Runs once the stored user-event data reports back after UserBehaviorSender.send. With events
 * present, it builds a request from all of them plus the user token, records the newest event
 * time, attaches the response listener and starts the upload. With no events, it dispatches 1 on
 * the sender's task queue. In both cases it then removes itself from the data's listeners.
 */
package com.ucweb.master.stat.userbehavior.upload;

import com.ucweb.base.event.listener.ActionListener;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.userinfo.ProcessInfoPrefs;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.stat.userbehavior.data.StatisticDataStore;
import com.ucweb.master.stat.userbehavior.data.StatisticUserEventData;
import com.ucweb.master.stat.userbehavior.data.UserEventStore;
import com.ucweb.model.server.userbehavior.bean.UserBehaviorRequest;
import com.ucweb.model.server.userbehavior.bean.UserEvent;

import java.util.List;

final class UserBehaviorSendAction implements ActionListener {
	final UserBehaviorSender owner;

	UserBehaviorSendAction(UserBehaviorSender sender) {
		owner = sender;
	}

	@Override
	public final void onAction() {
		List<UserEvent> events = ((UserEventStore) ServiceLocator.get(StatisticUserEventData.class).getData()).events();
		if (!events.isEmpty()) {
			UserBehaviorRequest request = new UserBehaviorRequest();
			request.setEvents(events);

			String pid = ServiceLocator.get(ProcessInfoPrefs.class).getUserToken();

			request.setUserId(pid);

			// The maximum event time, for example 100, 300, 200 gives 300. Starting from 0 means
			// all-negative times would leave 0.
			long latestTime = 0L;
			for (UserEvent evt : events) {
				if (evt.getTime() >= latestTime) {
					latestTime = evt.getTime();
				}
			}

			// Saved before the upload. Only a success response turns it into the last upload time,
			// which later prunes these same events.
			ServiceLocator.get(StatisticDataStore.class).setLastSuccessUploadTime(latestTime);

			StatReporter.logEndEvent("server.userbehavior.upload");

			// The listener is attached before upload starts so the status result dispatched by the
			// uploader reaches it.
			ServiceLocator.get(UserBehaviorUploader.class).getDispatcher().addListener(owner.responseCallback);

			ServiceLocator.get(UserBehaviorUploader.class).upload(request);
		} else {
			UserBehaviorSender s = owner;
			s.getTaskQueue().dispatch(1, null);
		}
		ServiceLocator.get(StatisticUserEventData.class).getListeners().remove(owner.uploadCallback);
	}
}

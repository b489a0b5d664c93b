/*
 * Handles the uploader's result event. On 1 it counts success, and on anything else it counts
 * failure. Each path dispatches a follow-up id on the sender's task queue. The handler logs ids 1
 * and 2 and then detaches itself from the uploader's dispatcher.
 */
package com.ucweb.master.stat.userbehavior.upload;

import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.event.core.EventDispatcher;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.store.ServerStore;
import com.ucweb.master.stat.userbehavior.data.StatisticDataStore;

final class UserBehaviorResponseListener implements EventListener {
	final UserBehaviorSender owner;

	UserBehaviorResponseListener(UserBehaviorSender sender) {
		owner = sender;
	}

	@Override
	public final void onEvent(Object sender, int eventId, Object eventObject) {
		EventParams eo = (EventParams) eventObject;
		switch (eventId) {
		case 1: {
			// The block time becomes now and the fail count 0, so the next send waits one retry
			// interval (2^0 × one hour).
			ServiceLocator.get(ServerStore.class).setUpdateBlockedUntil(System.currentTimeMillis());
			ServiceLocator.get(ServerStore.class).resetFailCount();

			long t = ServiceLocator.get(StatisticDataStore.class).getLastSuccessUploadTime();
			// This copies the newest event time recorded by UserBehaviorSendAction.
			// DailyEventCallback then drops every stored event up to and including it.
			ServiceLocator.get(StatisticDataStore.class).setLastUploadTime(t);

			UserBehaviorSender s = owner;
			EventDispatcher tq = s.getTaskQueue();
			tq.dispatch(2, null);
			break;
		}
		default: {
			ServiceLocator.get(ServerStore.class).incrementFailCount();

			UserBehaviorSender s = owner;
			EventDispatcher tq = s.getTaskQueue();
			tq.dispatch(3, null);
			break;
		}
		}
		switch (eventId) {
		case 1:
		case 2:
			// Id 1 logs "true" and id 2 logs "false". Other ids still count as failures but are
			// not logged.
			UserBehaviorSender.logServerResult("server.userbehavior.upload", eventId == 1);
			break;
		}
		UserBehaviorSender s = owner;
		// Removing the listener here keeps it attached for a single result. UserBehaviorSendAction
		// adds it again before the next upload.
		ServiceLocator.get(UserBehaviorUploader.class).getDispatcher().removeListener(s.responseCallback);
	}
}

/*
 * Starts an upload of stored user events. send dispatches 1 on the task queue and returns when
 * there is no Wi-Fi or the back-off window is still open. Otherwise it points the uploader at the
 * token's URL and registers UserBehaviorSendAction on the event data, loading the data if needed.
 * Both callbacks hold this sender and use its package-private fields to reach the task queue and
 * each other.
 */
package com.ucweb.master.stat.userbehavior.upload;

import com.ucweb.base.event.listener.ActionListener;
import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.event.core.EventDispatcher;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.base.device.HardwareUtil;
import com.ucweb.master.store.ServerStore;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.stat.userbehavior.data.StatisticUserEventData;

public class UserBehaviorSender {

	/**
	 * The base back-off is one hour, doubled for each recorded failure.
	 */
	private static long retryIntervalMs = 3600000L;

	private EventDispatcher taskQueue;
	ActionListener uploadCallback;
	EventListener responseCallback;

	private UserBehaviorSender() {
		uploadCallback = new UserBehaviorSendAction(this);
		responseCallback = new UserBehaviorResponseListener(this);
	}

	/**
	 * Created lazily, so every caller shares one dispatcher from first use.
	 */
	public final EventDispatcher getTaskQueue() {
		if (taskQueue == null) {
			taskQueue = new EventDispatcher();
		}
		return taskQueue;
	}

	/**
	 * Without Wi-Fi, the queue is set to state 1 and no data is loaded.
	 */
	public final void send(String token) {
		if (!HardwareUtil.isWifiConnected()) {
			EventDispatcher tq = getTaskQueue();
			tq.dispatch(1, null);
			return;
		}

		// Back off exponentially with the number of failed uploads.
		long blockedUntil = ServiceLocator.get(ServerStore.class).getUpdateBlockedUntil();
		long failCount = ServiceLocator.get(ServerStore.class).getFailCount();
		long retryInterval = retryIntervalMs;
		// For example, failCount 3 gives 2^3 × 3600000 = 28800000 ms, which is eight hours.
		long calculatedIntervalMs = (long) Math.pow(2.0D, (double) failCount) * retryInterval;
		// A blockedUntil of 0 never blocks. Math.abs makes a time in the future block the same as
		// one equally far in the past.
		if ((blockedUntil > 0L) && (Math.abs(System.currentTimeMillis() - blockedUntil) < calculatedIntervalMs)) {
			EventDispatcher tq = getTaskQueue();
			tq.dispatch(1, null);
			return;
		}

		ServiceLocator.get(UserBehaviorUploader.class).updateUrl(token);

		StatisticUserEventData pd = ServiceLocator.get(StatisticUserEventData.class);
		// The listener is added before load starts, so a load that finishes at once still reaches
		// it.
		pd.getListeners().add(uploadCallback);
		if (!pd.isLoaded()) {
			pd.load();
		}
	}

	/**
	 * Ends the timed event evtId with the parameter server.ret set to "true" or "false".
	 */
	public static void logServerResult(String evtId, boolean status) {
		StatReporter.logEndEventPairs(evtId, "server.ret", Boolean.toString(status));
	}
}

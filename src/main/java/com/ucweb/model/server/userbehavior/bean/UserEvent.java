/*
 * Gson-mapped event entry, serialized as time and event_id. The event id has only a setter, while
 * the time can also be read back.
 */
package com.ucweb.model.server.userbehavior.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One recorded user event: when it happened (System.currentTimeMillis()) and which event it was.
 */
public final class UserEvent {
	@SerializedName(value = "time")
	private long time;

	@SerializedName(value = "event_id")
	private int eventId;

	public final long getTime() {
		return this.time;
	}

	public final void setTime(long time) {
		this.time = time;
	}

	public final void setEventId(int eventId) {
		this.eventId = eventId;
	}
}

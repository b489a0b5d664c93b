/*
 * Gson body for sending user events. The field userId is written under the JSON name user_token,
 * and both values are set through the setters before serialization.
 */
package com.ucweb.model.server.userbehavior.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user events sent to the userbehavior service, with the token of the user who sends them.
 */
public final class UserBehaviorRequest {
	@SerializedName(value = "user_token")
	private String userId;

	@SerializedName(value = "events")
	private List<UserEvent> events;

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final void setEvents(List<UserEvent> events) {
		this.events = events;
	}
}

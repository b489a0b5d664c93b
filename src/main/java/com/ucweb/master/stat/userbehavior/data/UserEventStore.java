/*
 * A versioned config object that holds the list of recorded user events, at version 0.
 */
package com.ucweb.master.stat.userbehavior.data;

import com.ucweb.data.ConfigBase;
import com.ucweb.model.server.userbehavior.bean.UserEvent;

import java.util.ArrayList;
import java.util.List;

public class UserEventStore extends ConfigBase {
	private List<UserEvent> events;

	@Override
	protected int version() {
		return 0;
	}

	/**
	 * The list is created on first access, so callers never get null and can add to the returned
	 * list directly.
	 */
	public List<UserEvent> events() {
		if (events == null) {
			events = new ArrayList<UserEvent>();
		}
		return events;
	}
}

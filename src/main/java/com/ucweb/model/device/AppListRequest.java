/*
 * Request body pairing a user token with a list of AppInfo entries, serialized by Gson under
 * snake_case keys.
 */
package com.ucweb.model.device;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class AppListRequest {
	@SerializedName(value = "user_token")
	private String user_token;

	@SerializedName(value = "applications")
	private List<AppInfo> applications = new ArrayList<AppInfo>();

	public final void setUserToken(String user_token) {
		this.user_token = user_token;
	}

	public final void setApplications(List<AppInfo> applications) {
		this.applications = applications;
	}
}

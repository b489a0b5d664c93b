/*
 * Request body that Gson serializes from three snake_case fields: the user token, the current
 * campaign and the language. It is write-only; values come in through setters.
 */
package com.ucweb.model.campaign;

import com.google.gson.annotations.SerializedName;

public final class CampaignRequest {
	@SerializedName(value = "user_token")
	private String userToken;

	@SerializedName(value = "current_campaign")
	private String currentCampaign;

	@SerializedName(value = "lang")
	private String lang;

	public final void setCurrentCampaign(String currentCampaign) {
		this.currentCampaign = currentCampaign;
	}

	public final void setLang(String lang) {
		this.lang = lang;
	}

	public final void setUserToken(String userToken) {
		this.userToken = userToken;
	}
}

/*
 * Holds one campaign as parsed from JSON by Gson. Each field is mapped to a snake_case key and
 * exposed only through a getter. The dates are kept as the raw strings received.
 */
package com.ucweb.model.campaign;

import com.google.gson.annotations.SerializedName;

public final class Campaign {
	/**
	 * There are no setters, so Gson fills these private fields by reflection, and any key missing
	 * from the JSON stays null.
	 */
	@SerializedName(value = "campaign_id")
	private String campaignId;

	@SerializedName(value = "campaign_type")
	private String type;

	@SerializedName(value = "title")
	private String title;

	@SerializedName(value = "content")
	private String content;

	@SerializedName(value = "link")
	private String link;

	@SerializedName(value = "start_date")
	private String startDate;

	@SerializedName(value = "end_date")
	private String endDate;

	@SerializedName(value = "entry")
	private String entry;

	public final String getCampaignId() {
		return this.campaignId;
	}

	public final String getType() {
		return this.type;
	}

	public final String getTitle() {
		return this.title;
	}

	public final String getContent() {
		return this.content;
	}

	public final String getLink() {
		return this.link;
	}

	public final String getStartDate() {
		return this.startDate;
	}

	public final String getEndDate() {
		return this.endDate;
	}

	public final String getEntry() {
		return this.entry;
	}
}

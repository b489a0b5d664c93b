/*
 * Gson-mapped upgrade data read from download_url and release_note. With no setters, the values
 * come only from deserialization and stay null when absent.
 */
package com.ucweb.model.upgrade.api.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A newer version the upgrade service offers: where to download it and what changed.
 */
public final class UpgradeInfo {
	@SerializedName(value = "download_url")
	private String downloadUrl;

	@SerializedName(value = "release_note")
	private String releaseNote;

	public final String getDownloadUrl() {
		return this.downloadUrl;
	}

	public final String getReleaseNote() {
		return this.releaseNote;
	}
}

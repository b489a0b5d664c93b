/*
 * Gson request body that carries only the installed version code, serialized under version_code.
 */
package com.ucweb.model.upgrade.api.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Asks the upgrade service whether a version newer than the installed one exists.
 */
public final class UpgradeRequest {
	@SerializedName(value = "version_code")
	private int versionCode;

	public final void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
}

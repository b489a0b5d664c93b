/*
 * One installed application entry, made of a package name and a version code, for the JSON app
 * list.
 */
package com.ucweb.model.device;

import com.google.gson.annotations.SerializedName;

public final class AppInfo {
	@SerializedName("pkg_name")
	private String pkgName;

	@SerializedName("version_code")
	private Integer versionCode;

	public final void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public final void setVersionCode(Integer versionCode) {
		this.versionCode = versionCode;
	}
}

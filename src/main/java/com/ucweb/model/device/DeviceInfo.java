/*
 * Device description sent as JSON through Gson. Setters fill identifiers, hardware, screen, OS,
 * build, locale and user fields, and each field is mapped to a snake_case key. Primitive fields
 * are always written, as 0 when they were never set. String and boxed fields left null are left
 * out under Gson's default settings.
 */
package com.ucweb.model.device;

import com.google.gson.annotations.SerializedName;

public final class DeviceInfo {
	@SerializedName(value = "user_token")
	private String user_token;

	@SerializedName(value = "android_id")
	private String android_id;

	@SerializedName(value = "imei")
	private String imei;

	@SerializedName(value = "imsi")
	private String imsi;

	@SerializedName(value = "wifi_mac")
	private String wifi_mac;

	@SerializedName(value = "cpu")
	private String cpu;

	/**
	 * Primitive, so an unset RAM size is sent as 0 rather than being omitted.
	 */
	@SerializedName(value = "ram_size")
	private long ram_size;

	@SerializedName(value = "os_sdk_level")
	private int os_sdk_level;

	@SerializedName(value = "model")
	private String model;

	@SerializedName(value = "screen_inch")
	private String screen_inch;

	/**
	 * The two screen sides are set separately; nothing here checks that the short side is the
	 * smaller one.
	 */
	@SerializedName(value = "screen_shortside")
	private int screen_shortside;

	@SerializedName(value = "screen_longside")
	private int screen_longside;

	@SerializedName(value = "baseband")
	private String baseband;

	@SerializedName(value = "serial")
	private String serial;

	@SerializedName(value = "rooted")
	private Boolean rooted;

	@SerializedName(value = "publish")
	private String publish;

	@SerializedName(value = "channel")
	private String channel;

	@SerializedName(value = "user_hash")
	private String userHash;

	@SerializedName(value = "language")
	private String language;

	@SerializedName(value = "timezone")
	private String timezone;

	@SerializedName(value = "bseq")
	private String bseq;

	public final void setUserToken(String user_token) {
		this.user_token = user_token;
	}

	public final void setAndroidId(String android_id) {
		this.android_id = android_id;
	}

	public final void setImei(String imei) {
		this.imei = imei;
	}

	public final void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public final void setWifiMac(String wifi_mac) {
		this.wifi_mac = wifi_mac;
	}

	public final void setCpu(String cpu) {
		this.cpu = cpu;
	}

	public final void setRamSize(long ram_size) {
		this.ram_size = ram_size;
	}

	public final void setOsSdkLevel(int os_sdk_level) {
		this.os_sdk_level = os_sdk_level;
	}

	public final void setModel(String model) {
		this.model = model;
	}

	public final void setScreenInch(String screen_inch) {
		this.screen_inch = screen_inch;
	}

	public final void setScreenShortside(int screen_shortside) {
		this.screen_shortside = screen_shortside;
	}

	public final void setScreenLongside(int screen_longside) {
		this.screen_longside = screen_longside;
	}

	public final void setBaseband(String baseband) {
		this.baseband = baseband;
	}

	public final void setSerial(String serial) {
		this.serial = serial;
	}

	public final void setPublish(String publish) {
		this.publish = publish;
	}

	public final void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * The value is stored under the language key, whatever the parameter name suggests.
	 */
	public final void setLanguage(String publishLanguage) {
		this.language = publishLanguage;
	}

	public final void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public final void setBseq(String bseq) {
		this.bseq = bseq;
	}

	public final void setUserHash(String userHash) {
		this.userHash = userHash;
	}
}

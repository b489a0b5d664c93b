/*
 * Builds a multi-line text block, each line led by a newline, from Build fields, the app's version
 * name and code, and the current configuration locale.
 */
package com.ucweb.master.utils;

import android.os.Build;

import com.ucweb.base.AppContext;
import com.ucweb.base.app.App;

/**
 * The device details put in the body of a feedback email.
 */
public final class DeviceInfo
{
	private DeviceInfo()
	{
	}

	public String getDeviceInfo()
	{
		return "\nModel: " + Build.MANUFACTURER + " " + Build.MODEL
				+ "\nAndroid: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"
				+ "\nApp version: " + App.getAppVersionName() + " (" + App.getVersionCode() + ")"
				+ "\nLanguage: " + AppContext.getConfiguration().locale;
	}
}

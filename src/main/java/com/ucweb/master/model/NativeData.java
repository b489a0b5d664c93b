package com.ucweb.master.model;

import com.ucweb.base.util.StringUtils;

public class NativeData {
	private static native String nativeGetString(int id);

	// Returns the string held by the native side, or defaultValue when it is empty.
	public static String getStringOrDefault(String defaultValue) {
		// Only slot 1 is read. An empty native result falls back to defaultValue.
		String data = NativeData.nativeGetString(1);
		return !StringUtils.isEmpty(data) ? data : defaultValue;
	}
}

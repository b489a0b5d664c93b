/*
 * Int preference store named "fsd" for native code: getInt defaults to 0, and updateInt commits
 * synchronously and reports success.
 */
package com.ucweb.master.fileclean.jni.model;

import com.ucweb.data.PrefsData;

import org.chromium.base.CalledByNative;

public class FileScannerData extends PrefsData {
    protected FileScannerData() {
        super("fsd");
    }

    @CalledByNative
    public boolean updateInt(String name, int value) {
    	return getPreferences().edit().putInt(name, value).commit();
    }

    @CalledByNative
    public int getInt(String name) {
        return getPreferences().getInt(name, 0);
    }

}

/*
 * Reads and writes one token string under a single key of the preferences file given to the
 * superclass.
 */
package com.ucweb.master.userinfo;

import com.ucweb.data.PrefsData;

/**
 * The user token the server issued for this device, kept in the "ProcessInfo" preferences so
 * every process of the app reads the same value.
 */
public class ProcessInfoPrefs extends PrefsData {

    private ProcessInfoPrefs() {
        super("ProcessInfo");
    }

    /**
     * Empty until the server has issued a token.
     */
    public final String getUserToken() {
        return getPreferences().getString(KEY_USER_TOKEN, "");
    }

    public final boolean setUserToken(String token) {
        // commit blocks until the value is written and returns false when the write fails.
        return getPreferences().edit().putString(KEY_USER_TOKEN, token).commit();
    }

    private static final String KEY_USER_TOKEN = "user_token";
}

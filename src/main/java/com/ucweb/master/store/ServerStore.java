/*
 * Persists server settings and timing state in the preferences file "ServerData": the server URL,
 * several millisecond timestamps, an auto-check flag and a failure counter. Each setter commits
 * synchronously and returns whether the write succeeded. When unset, timestamps read as 0, the URL
 * as null and auto-check as true. UserInfoManager treats a timestamp of 0 as never done.
 */
package com.ucweb.master.store;

import com.ucweb.data.PrefsData;

public class ServerStore extends PrefsData {

    protected ServerStore() {
        super("ServerData");
    }

    public final boolean setServerUrl(String url) {
        return getPreferences().edit().putString(KEY_URL, url).commit();
    }

    /**
     * Returns null, not an empty string, when unset; UserInfoManager checks it with
     * TextUtils.isEmpty, which covers both.
     */
    public final String getServerUrl() {
        return getPreferences().getString(KEY_URL, null);
    }

    /**
     * Stored in milliseconds, like the other timestamps here; a stored 0 cannot be told apart from
     * an unset key.
     */
    public final boolean setDataTimestamp(long timestamp) {
        return getPreferences().edit().putLong(DATA_STAMP, timestamp).commit();
    }

    public final long getDataTimestamp() {
        return getPreferences().getLong(DATA_STAMP, 0L);
    }

    public final boolean setUpdateTimestamp(long timestamp) {
        return getPreferences().edit().putLong(UPDATE_STAMP, timestamp).commit();
    }

    public final long getUpdateTimestamp() {
        return getPreferences().getLong(UPDATE_STAMP, 0L);
    }

    public final boolean setUpdateAttemptTime(long timestamp) {
        return getPreferences().edit().putLong(UPDATE_ATTEMPT, timestamp).commit();
    }

    public final long getUpdateAttemptTime() {
        return getPreferences().getLong(UPDATE_ATTEMPT, 0L);
    }

    public final boolean setAutoCheck(boolean autoCheck) {
        return getPreferences().edit().putBoolean(AUTO_CHECK, autoCheck).commit();
    }

    /**
     * Defaults to true, so auto-check stays on until something writes false, as UserInfoManager
     * does after an application list reply.
     */
    public final boolean isAutoCheck() {
        return getPreferences().getBoolean(AUTO_CHECK, true);
    }

    public final boolean setUpdateBlockedUntil(long timestamp) {
        return getPreferences().edit().putLong(UPDATE_BLOCKED_UNTIL, timestamp).commit();
    }

    public final long getUpdateBlockedUntil() {
        return getPreferences().getLong(UPDATE_BLOCKED_UNTIL, 0L);
    }

    public final boolean resetFailCount() {
        return getPreferences().edit().putInt(UPDATE_BLOCKED_FAIL_COUNT, 0).commit();
    }

    /**
     * Reads the current count, which is 0 if unset, and commits count + 1, so 2 becomes 3.
     * resetFailCount puts it back to 0.
     */
    public final boolean incrementFailCount() {
        int count = getFailCount();
        return getPreferences().edit().putInt(UPDATE_BLOCKED_FAIL_COUNT, count + 1).commit();
    }

    public final int getFailCount() {
        return getPreferences().getInt(UPDATE_BLOCKED_FAIL_COUNT, 0);
    }

    public final boolean setCacheTimestamp(long timestamp) {
        return getPreferences().edit().putLong(CACHE_STAMP, timestamp).commit();
    }

    public final long getCacheTimestamp() {
        return getPreferences().getLong(CACHE_STAMP, 0L);
    }

    private static final String KEY_URL = "_))_U(_SU__";
    private static final String DATA_STAMP = "_)D_T(_P%";
    private static final String UPDATE_STAMP = "_)U_T(_P%";
    private static final String UPDATE_ATTEMPT = "_)U_A(_P%";
    private static final String AUTO_CHECK = "_)A_C(_P%";
    private static final String UPDATE_BLOCKED_UNTIL = "_)U_B(_P%";

    private static final String UPDATE_BLOCKED_FAIL_COUNT = "_)U_B_F_C(_P%";

    private static final String CACHE_STAMP = "__C_C(_P%";
}

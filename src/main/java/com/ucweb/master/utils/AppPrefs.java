/*
 * One static setter that stores a long under a fixed key of the "default" preferences through
 * Prefs.
 */
package com.ucweb.master.utils;

import com.ucweb.base.util.Prefs;

/**
 * App-wide values kept in the "default" preferences.
 */
public final class AppPrefs {
    private AppPrefs() {
    }

    /**
     * The wall-clock time in ms of the last tick alarm.
     */
    public static void setLastTickTime(final long time) {
        Prefs.putLong("default", "last_tick_time", time);
    }
}

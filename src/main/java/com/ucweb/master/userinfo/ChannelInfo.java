/*
 * Answers fixed publish, channel and sub-channel values from constants, and keeps one string of
 * URLs under a single key of the preferences file named in the superclass constructor, where
 * loadUrls and saveUrls read and write that same key.
 */
package com.ucweb.master.userinfo;

import com.ucweb.data.PrefsData;

/**
 * Where this build is published and through which channel, plus the collector URLs kept in the
 * "ChannelInfo" preferences. This build is published on Google Play only, through its one
 * channel, so it has no sub-channel.
 */
public class ChannelInfo extends PrefsData {

    private static final String PUBLISH = "GP";
    private static final String CHANNEL = "GP";
    private static final String SUB_CHANNEL = "";

    private ChannelInfo() {
        super("ChannelInfo");
    }

    public final String getPublish() {
        return PUBLISH;
    }

    public final String getChannel() {
        return CHANNEL;
    }

    public final String getSubChannel() {
        return SUB_CHANNEL;
    }

    /**
     * Empty when none were saved.
     */
    public final String loadUrls() {
        return getPreferences().getString(KEY_URLS, "");
    }

    public final boolean saveUrls(String urls) {
        // commit writes synchronously and returns whether the write reached storage.
        return getPreferences().edit().putString(KEY_URLS, urls).commit();
    }

    private static final String KEY_URLS = "urls";
}

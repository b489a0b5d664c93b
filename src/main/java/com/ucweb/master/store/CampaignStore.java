/*
 * Keeps the fields of one campaign as strings in the preferences file "CampaignData" and decides
 * whether the campaign is live. Every setter commits synchronously and returns the commit result.
 * Every getter returns an empty string for a missing key. isCampaignActive combines the stored id
 * with optional start and end times, which are stored in the compact yyyyMMddHHmm form.
 */
package com.ucweb.master.store;

import com.ucweb.data.PrefsData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CampaignStore extends PrefsData {

    private CampaignStore() {
        super("CampaignData");
    }

    /**
     * Active means a non-empty id other than "0" and a current time strictly between start and
     * end. A bound that is missing or fails to parse leaves that side open. For example, an id of
     * "0" returns false without reading the times, and an unparsable end counts as no end.
     */
    public final boolean isCampaignActive() {
        String id = loadString(KEY_CAMPAIGN_ID);

        boolean result = id.length() != 0 && !"0".equals(id);

        if (result) {
            Date start = parseDate(loadString(KEY_START));
            Date end = parseDate(loadString(KEY_END));

            Date now = Calendar.getInstance().getTime();

            boolean after;
            boolean before;

            if (start != null) {
                // after() is strict, so at exactly the start minute the campaign is not yet
                // active; before() is likewise strict at the end.
                after = now.after(start);
            } else {
                after = true;
            }

            if (end != null) {
                before = now.before(end);
            } else {
                before = true;
            }

            result = after && before;
        }

        return result;
    }

    public final boolean setCampaignId(String campaignId) {
        return saveString(KEY_CAMPAIGN_ID, campaignId);
    }

    public final String getCampaignId() {
        return loadString(KEY_CAMPAIGN_ID);
    }

    public final boolean setCampaignType(String type) {
        return saveString(KEY_CAMPAIGN_TYPE, type);
    }

    /**
     * Only the exact stored string "1" enables the type; an unset key reads as "" and gives false.
     */
    public final boolean isCampaignTypeEnabled() {
        return "1".equals(loadString(KEY_CAMPAIGN_TYPE));
    }

    public final boolean setTitle(String title) {
        return saveString(KEY_TITLE, title);
    }

    public final String getTitle() {
        return loadString(KEY_TITLE);
    }

    public final boolean setContent(String content) {
        return saveString(KEY_CONTENT, content);
    }

    public final String getContent() {
        return loadString(KEY_CONTENT);
    }

    public final boolean setLink(String link) {
        return saveString(KEY_LINK, link);
    }

    public final String getLink() {
        return loadString(KEY_LINK);
    }

    /**
     * Returns null for null, empty or unparsable input, which isCampaignActive treats as an open
     * bound. Because a new SimpleDateFormat is made on each call, no instance of that
     * non-thread-safe class is shared. Times are read in the device's default time zone.
     */
    private static Date parseDate(String date) {
        Date result = null;

        if (date != null && date.length() != 0) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm", Locale.ENGLISH);
            try {
                // Parsing is lenient by default, so out-of-range fields such as month 13 roll over
                // into the next year instead of failing.
                result = format.parse(date);
            } catch (ParseException ignored) {}
        }

        return result;
    }

    public final boolean setStartDate(String date) {
        return saveString(KEY_START, date);
    }

    public final boolean setEndDate(String date) {
        return saveString(KEY_END, date);
    }

    public final boolean setExpiryYear(String year) {
        return saveString(KEY_EXPIRY, year);
    }

    private boolean saveString(String key, String value) {
        // commit() writes synchronously and returns false if the write fails.
        return getPreferences().edit().putString(key, value).commit();
    }

    private String loadString(String key) {
        // The empty-string default is what lets isCampaignActive and isCampaignTypeEnabled read an
        // unset key as off.
        return getPreferences().getString(key, "");
    }

    private static final String KEY_CAMPAIGN_ID = "_)C_I_(_";
    private static final String KEY_CAMPAIGN_TYPE = "_)C_T_(_";
    private static final String KEY_TITLE = "_)T_E_(_";
    private static final String KEY_CONTENT = "_)C_N_T_(_";
    private static final String KEY_LINK = "_)L_K_(_";

    private static final String KEY_START = "_)S_D_(_";
    private static final String KEY_END = "_)E_D_(_";

    private static final String KEY_EXPIRY = "_)E_Y_(_";
}

/*
 * Reports the JVM's current default language code and time-zone ID, read anew on every call, so
 * later locale or zone changes are seen.
 */
package com.ucweb.master.base.locale;

import com.ucweb.data.BaseData;

import java.util.Locale;
import java.util.TimeZone;

public class SystemLocaleInfo extends BaseData
{
    protected SystemLocaleInfo()
    {
    }

    public static String getLanguage()
    {
        return Locale.getDefault().getLanguage();
    }

    public static String getTimeZoneId()
    {
        return TimeZone.getDefault().getID();
    }
}

/*
 * Caches the configuration locale's language code once at class load, and each check compares it
 * with a fixed code.
 */
package com.ucweb.master.base.device;

import com.ucweb.base.AppContext;

public class LanguageChecker
{
    private static String language;

    private LanguageChecker()
    {
    }

    static
    {
        // Read only once, so a locale change while the process runs is not seen here.
        // SystemLocaleInfo.getLanguage reads the current default on each call.
        language = AppContext.getConfiguration().locale.getLanguage();
    }

    public static boolean isChinese()
    {
        return "zh".equals(language);
    }

    public static boolean isEnglish()
    {
        return "en".equals(language);
    }

    public static boolean isSpanish()
    {
        return "es".equals(language);
    }

    public static boolean isPortuguese()
    {
        return "pt".equals(language);
    }

    public static boolean isIndonesian()
    {
        // Java's Locale reports Indonesian with the older code "in".
        return "in".equals(language);
    }

    public static boolean isRussian()
    {
        return "ru".equals(language);
    }

    public static String getLanguage()
    {
        return language;
    }
}

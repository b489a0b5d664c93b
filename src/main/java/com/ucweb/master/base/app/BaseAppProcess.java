/*
 * Hooks process-wide reporting into the app lifecycle callbacks. Crash reports get a process-state
 * tag, and statistics are initialised with the user's anonymous-statistics setting. Statistics
 * start on resume, pause on destroy, and stop when an uncaught exception is reported.
 */
package com.ucweb.master.base.app;

import com.ucweb.base.AppContext;
import com.ucweb.base.app.App;
import com.ucweb.base.app.AppCallback;
import com.ucweb.base.util.Prefs;
import com.ucweb.breakpad.crash.CrashReporter;
import com.ucweb.breakpad.crash.ProcessStateProvider;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.stats.Stats;

public class BaseAppProcess extends AppCallback
{
    protected BaseAppProcess()
    {
    }

    @Override
    protected void onCreate()
    {
        super.onCreate();
        // Tags crash reports with whether the app was in the foreground or background.
        CrashReporter.setProcessStateProvider(new ProcessStateProvider()
        {
            @Override
            protected final String getProcessState()
            {
                String status;
                // A recent flag of 0 maps to "fg", 1 maps to "bg", and any other value maps to
                // "uk".
                switch (App.getRecentFlag())
                {
                case 0:
                    status = "fg";
                    break;
                case 1:
                    status = "bg";
                    break;
                default:
                    status = "uk";
                }
                return status;
            }
        });
        // The "setting_anonymous_statistics" flag in the QuickSettings prefs reads as true when it
        // was never saved.
        boolean anonymous = Prefs.get("QuickSettings").getBoolean("setting_anonymous_statistics", true);
        StatReporter.init(AppContext.getAppContext(), anonymous);
    }

    @Override
    protected final void onResume()
    {
        super.onResume();
        Stats.start();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Stats.pause();
    }

    @Override
    protected final void onUncaughtException(Thread thread, Throwable ex)
    {
        // The superclass handles the exception first, then Stats.stop() runs before
        // CrashReporter.report(ex).
        super.onUncaughtException(thread, ex);
        Stats.stop();
        CrashReporter.report(ex);
    }
}

/*
 * Measures wall time between a start call and a report call with System.nanoTime, and logs it as a
 * "Time" pair through StatReporter.
 */
package com.ucweb.master.base.device;

import com.ucweb.base.util.StringUtils;
import com.ucweb.master.stat2.StatReporter;

public final class ElapsedTimer
{
    private long startTime;

    public final void startTimer(String startEventKey)
    {
        startTime = System.nanoTime();
        // A null or empty key restarts the timer without logging anything.
        if (!StringUtils.isEmpty(startEventKey))
        {
        	 StatReporter.logEndEvent(startEventKey);
        }
    }

    public final void startTimerUnlabeled()
    {
        startTimer(null);
    }

    public final void reportElapsedTime(String endEventKey)
    {
        logElapsedTime(endEventKey, true);
    }

    public final void logElapsedTime(String eventKey, boolean click)
    {
        // Elapsed time in tenths of a second.
        long elapsedTime = (System.nanoTime() - startTime) / 100000000;
        // Example: 2.35 s elapsed is 2,350,000,000 ns, which divided by 100,000,000 gives "23";
        // the remainder is truncated. A true click uses logEndEventPairs, otherwise logEventPairs
        // is used.
        if (click)
        {
        	StatReporter.logEndEventPairs(eventKey, "Time", Long.toString(elapsedTime));
        } else {
        	StatReporter.logEventPairs(eventKey, "Time", Long.toString(elapsedTime));
        }        
    }
}

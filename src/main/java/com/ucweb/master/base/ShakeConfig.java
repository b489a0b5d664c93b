/*
 * Holds the step tables of the shake settings. For example, a stored progress of 2 picks
 * sensitivity 30, so a threshold of 30, and at least 60 seconds between cleans.
 */
package com.ucweb.master.base;

/**
 * The steps of the shake settings seek bars; the stored seek bar progress is an index here.
 */
public final class ShakeConfig
{
    /**
     * Sensitivity steps. The shake threshold is 60 less the chosen step.
     */
    public static final int[] sensitivities = { 10, 20, 30, 40, 50 };

    /**
     * Least time between two shake cleans, in seconds.
     */
    public static final int[] timeSpans = { 10, 30, 60, 300, 600 };

    private ShakeConfig()
    {
    }
}

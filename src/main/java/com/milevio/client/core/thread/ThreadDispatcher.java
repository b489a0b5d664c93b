/*
 * Routes Runnables to one of three threads by an integer code: 1 for the main looper, 2 for the
 * background thread and 3 for the worker thread. Worker tasks are wrapped so that startTime holds
 * the start of the task currently running, which getElapsedTime reads.
 */
package com.milevio.client.core.thread;

import android.os.Handler;
import android.os.Looper;

public final class ThreadDispatcher {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Zero means no worker task is running. It is written only on the worker thread and read from
     * any thread.
     */
    static long startTime = 0;

    /**
     * Any code other than 1, 2 or 3 posts nothing, and the runnable is dropped.
     */
    public static void dispatch(int thread, final Runnable runnable) {
        if (thread == 1) {
            mainHandler.post(runnable);
        } else if (thread == 2) {
            BackgroundHandler.getHandler().post(runnable);
        } else if (thread == 3) {
            WorkerHandler.getHandler().post(new Runnable() {
                @SuppressWarnings("synthetic-access")
                @Override
                public final void run() {
                    startTime = System.currentTimeMillis();
                    runnable.run();
                    // Not reset if runnable.run() throws, so the elapsed time keeps growing after
                    // such a failure.
                    startTime = 0;
                }
            });
        } else {
            new Throwable();
        }
    }

    public static Looper getWorkerLooper() {
        return WorkerHandler.getHandler().getLooper();
    }

    public static long getElapsedTime() {
        // If a task started at 1000 ms and the time now is 1250 ms, this returns 250. When no task
        // is running it returns 0.
        return startTime != 0 ? System.currentTimeMillis() - startTime : 0;
    }
}

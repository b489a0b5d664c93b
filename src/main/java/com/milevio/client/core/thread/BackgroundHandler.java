/*
 * Starts a HandlerThread named WaBackgroundHandlerThread at priority 10 when the class loads, and
 * exposes a WorkerHandler bound to its looper. ThreadDispatcher posts to it for dispatch code 2.
 */
package com.milevio.client.core.thread;

import android.os.Handler;
import android.os.HandlerThread;

final class BackgroundHandler extends Handler {
    private static HandlerThread thread = null;
    private static WorkerHandler handler = null;

    static {
        thread = new HandlerThread("WaBackgroundHandlerThread", 10);
        thread.start();
        // The stored handler is a WorkerHandler rather than a BackgroundHandler, and it runs on
        // this class's own thread.
        handler = new WorkerHandler(thread.getLooper());
    }

    public static Handler getHandler() {
        return handler;
    }

    @Override
    public final String toString() {
        return "HandlerEx (WaBackgroundHandlerThread) {}";
    }
}

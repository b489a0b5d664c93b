/*
 * Creates one HandlerThread named WaHandlerThread at priority 11 when the class loads, and keeps a
 * WorkerHandler bound to its looper. ThreadDispatcher uses that handler for dispatch code 3 and
 * for getWorkerLooper.
 */
package com.milevio.client.core.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

final class WorkerHandler extends Handler {
    private static HandlerThread thread = null;

    private static WorkerHandler handler = null;

    static {
        thread = new HandlerThread("WaHandlerThread", 11);
        thread.start();
        handler = new WorkerHandler(thread.getLooper());
    }

    /**
     * BackgroundHandler also uses this constructor, to bind an instance to its own thread's
     * looper.
     */
    public WorkerHandler(Looper looper) {
        super(looper);
    }

    public static Handler getHandler() {
        // Because the static initializer runs on first use, the thread already exists by the time
        // this returns.
        return handler;
    }

    @Override
    public final String toString() {
        return "HandlerEx (WaHandlerThread) {}";
    }

}

/*
 * Receives daemon messages for the float widget and passes each message code to a
 * FloatWidgetWindow, creating the window with the application context when none exists. After code
 * 102, which FloatWidgetClient sends to hide the widget, the reference is dropped, so the next
 * message builds a fresh window. getListener hands out a listener that drives the same window with
 * code 103.
 */
package com.ucweb.master.floatwidget;

import android.os.Bundle;

import com.ucweb.base.AppContext;
import com.ucweb.base.event.listener.ActionListener;
import com.ucweb.master.daemon.DaemonClient;
import com.ucweb.master.floatwidget.window.FloatWidgetWindow;

public class FloatWidgetService extends DaemonClient {
    
    FloatWidgetWindow mWindow;

    private final ActionListener mListener = new ActionListener() {
        @Override
        public final void onAction() {
            // The listener can fire before any message has arrived, so the window is created here
            // too.
            ensureWindow();
            mWindow.handleMessage(103);
        }
    };
    
    /* ============================================================================================
     * Overridden Interface -- DaemonClient
     * ============================================================================================ */

    final void ensureWindow() {
        if (mWindow == null) {
            mWindow = new FloatWidgetWindow(AppContext.getAppContext());
        }
    }
    
    @Override
    protected final void onMessage(final int what, final int arg1, final Bundle data) {
        this.ensureWindow();
        // The window handles every code, including 102, before the switch below drops it, so the
        // hide is carried out by the existing window.
        mWindow.handleMessage(what);
        
        switch (what) {
        case 102:
            // the window is dropped once the widget is hidden
            mWindow = null;
            break;
        default:
            break;
        }
    }

    /* ============================================================================================
     * EXPORTED Interface
     * ============================================================================================ */

    public final ActionListener getListener() {
        return mListener;
    }

}

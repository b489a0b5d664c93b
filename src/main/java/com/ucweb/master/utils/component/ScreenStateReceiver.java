/*
 * Turns the system's screen-on and screen-off broadcasts into events on an EventDispatcher. The
 * private constructor registers the instance on the application context for both actions.
 * Listeners subscribe through addListener and removeListener, and onReceive dispatches event 1
 * with true or event 2 with false. Nothing in this class unregisters the receiver.
 */
package com.ucweb.master.utils.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ucweb.base.AppContext;
import com.ucweb.base.event.core.EventDispatcher;
import com.ucweb.base.event.listener.EventListener;

/**
 * Tells its listeners when the screen turns on (event 1) or off (event 2); the argument is
 * whether the screen is now on. One instance a process, got from the ServiceLocator, which listens
 * from its creation on.
 */
public final class ScreenStateReceiver extends BroadcastReceiver {
    private final EventDispatcher<ScreenStateReceiver, Boolean> dispatcher = new EventDispatcher<ScreenStateReceiver, Boolean>();

    private ScreenStateReceiver() {
        final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registration happens in the constructor, so each further instance would register another
        // receiver and deliver every event again.
        AppContext.getAppContext().registerReceiver(this, filter);
    }

    public final void addListener(final EventListener<? super ScreenStateReceiver, ? super Boolean> listener) {
        this.dispatcher.addListener(listener);
    }

    public final void removeListener(final EventListener<? super ScreenStateReceiver, ? super Boolean> listener) {
        this.dispatcher.removeListener(listener);
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // Any action other than SCREEN_ON counts as off; the filter lets only SCREEN_OFF through
        // as the other case.
        final boolean screenOn = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
        this.dispatcher.dispatch(this, screenOn ? 1 : 2, Boolean.valueOf(screenOn));
    }
}

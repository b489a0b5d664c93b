/*
 * onTick starts the CleanNotifier registered with ServiceLocator, which does all the work.
 */
package com.ucweb.master.tick;

import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.utils.component.CleanNotifier;

/**
 * The work of the six-hourly tick alarm: looking for low memory, junk and low storage to alert
 * about.
 */
public final class TickTask {
    private TickTask() {
    }

    public final void onTick() {
        ServiceLocator.get(CleanNotifier.class).start();
    }
}

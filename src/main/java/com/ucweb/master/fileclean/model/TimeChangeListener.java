/*
 * When the timestamp store signals, clears the manager's timestampLoading flag, resets the stored
 * timestamp to now if App reports an upgrade, and reruns the manager's load.
 */
package com.ucweb.master.fileclean.model;

import com.ucweb.base.app.App;
import com.ucweb.base.event.listener.ActionListener;

final class TimeChangeListener implements ActionListener {

    final CleanManager manager;

    TimeChangeListener(CleanManager cleanManager) {
        this.manager = cleanManager;
    }

    @Override
    public final void onAction() {
        manager.timestampLoading = false;
        if (App.getUpgradeType() != App.UPGRADE_TYPE_NONE) {
            manager.timeStore.updateTimestamp();
        }
        manager.load();
    }
}

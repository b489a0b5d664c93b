/*
 * Action run through the daemon component: it registers the owning ResidualCleaner's listener with
 * the ScanController messenger, then starts a package scan for the stored path under a task id
 * taken at construction.
 */
package com.ucweb.master.fileclean.residual;

import com.ucweb.base.event.listener.ActionListener;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.fileclean.model.scan2.ScanController;

final class CleanTask implements ActionListener {
    final ResidualCleaner owner;
    public final int taskId;
    public final String path;

    public CleanTask(ResidualCleaner residualCleaner, String path) {
        this.owner = residualCleaner;
        this.taskId = ScanController.nextTaskId();
        this.path = path;
    }

    @Override
    public final void onAction() {
        ScanController scanController = ServiceLocator.get(ScanController.class);
        // The listener is added before the scan starts, so no event for this task id can arrive
        // unheard.
        scanController.getMessenger().addListener(this.owner.listener);
        scanController.startPackageScan(this.taskId, this.path);
    }
}

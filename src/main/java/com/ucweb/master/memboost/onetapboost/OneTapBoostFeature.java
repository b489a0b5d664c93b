/*
 * Starts the daemon component for a boost request and then closes its activity. When the daemon
 * signals readiness through closeListener, it asks OneTapBoostManager to start the boost and
 * finishes the activity. The activity therefore only serves to launch the boost; nothing of it
 * stays on screen afterwards.
 */
package com.ucweb.master.memboost.onetapboost;

import com.ucweb.base.app.ActivityBase;
import com.ucweb.base.app.ActivityController;
import com.ucweb.base.app.ComponentController;
import com.ucweb.base.event.listener.ActionListener;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.daemon.DaemonComponent;
import com.ucweb.master.main.MainProcess;

public final class OneTapBoostFeature extends ActivityController
{
    private final ActionListener closeListener = new ActionListener()
    {
        @Override
        public final void onAction()
        {
            ServiceLocator.get(OneTapBoostManager.class).startBoost();
            activity.finish();
        }
    };
    final ActivityBase activity;

    public OneTapBoostFeature(ActivityBase activityBase)
    {
        super(activityBase, MainProcess.class);
        this.activity = activityBase;
    }

    @Override
    protected final void onCreateReceived(ComponentController componentController)
    {
        DaemonComponent.startWithCallback(this.closeListener);
    }
}

/*
 * Entry point to the daemon side: startBoost sends message 1, which
 * OneTapBoostController.onMessage acts on.
 */
package com.ucweb.master.memboost.onetapboost;

import com.ucweb.master.daemon.DaemonComponent;

public class OneTapBoostManager extends DaemonComponent<OneTapBoostController>
{
    protected OneTapBoostManager()
    {
        super(OneTapBoostController.class);
    }
    
    
    public final void startBoost()
    {
        sendMessage(1);
    }
}

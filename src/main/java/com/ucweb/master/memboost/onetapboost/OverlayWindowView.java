/*
 * Window that shows its content as a full-screen system overlay, anchored at the top-left and laid
 * out over the whole screen. It changes the default layout parameters from WindowView and nothing
 * else.
 */
package com.ucweb.master.memboost.onetapboost;

import android.view.Gravity;
import android.view.WindowManager;

import com.ucweb.master.ui.view.WindowView;

final class OverlayWindowView extends WindowView
{

    public OverlayWindowView()
    {
    }

    /* (non-Javadoc)
     * @see com.ucweb.master.ui.view.WindowView#onCreateLayoutParams()
     */
    @Override
    protected final WindowManager.LayoutParams onCreateLayoutParams()
    {
        WindowManager.LayoutParams params = super.onCreateLayoutParams();
        // The system overlay type puts the window above other applications' windows, which
        // requires Android's overlay permission.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        return params;
    }
}

/*
 * Window content for Torch's screen-light mode: a 1x1 SurfaceView for the camera preview and a
 * 64dp icon placed 120dp above the bottom edge. In overlay mode the back and menu keys are
 * consumed. A back press removes the overlay and dispatches false through Torch's state
 * dispatcher, just as the icon click does.
 */
package com.ucweb.master.toggle.torch;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ucweb.base.event.core.EventDispatcher;
import com.ucweb.ui.util.DensityUtils;

import mobi.uclean.boost.R;

final class TorchOverlay extends FrameLayout {
    SurfaceView preview;
    ImageView icon;

    public TorchOverlay(final Context context) {
        super(context);

        preview = new SurfaceView(context);
        // Kept at 1x1 so the preview surface exists without taking visible space.
        addView(preview, new LayoutParams(1, 1));

        icon = new ImageView(context);
        icon.setImageResource(R.drawable.torch_toggle);
        int s = DensityUtils.dpToPx(64.0F);
        LayoutParams layoutParams = new LayoutParams(s, s, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        layoutParams.bottomMargin = DensityUtils.dpToPx(120.0F);
        addView(icon, layoutParams);
    }

    @Override
    public final boolean dispatchKeyEvent(final KeyEvent event) {
        boolean keyHandled = false;
        int keyCode = event.getKeyCode();

        // While the screen light is shown, swallow back and menu; back dismisses it.
        if (!Torch.torchReady && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)) {
            keyHandled = true;
            // Dismissal happens on the down event only, while the up event is still consumed.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                Torch.dismissOverlay();
                EventDispatcher.dispatch(Torch.stateCallback, null, -1, Boolean.valueOf(false));
            }
        } else {
            keyHandled = super.dispatchKeyEvent(event);
        }
        return keyHandled;
    }
}

package com.ucweb.master.memboost.cleaner.running;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.ui.theme.ThemeHolder;
import com.ucweb.ui.flux.util.compat.FrameLayoutCompat;
import com.ucweb.ui.flux.view.FluxViewHelper;
import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.view.ProImageView;
import com.ucweb.ui.vg.TintedDrawable;

import mobi.uclean.boost.R;

/**
 * Operate button: a background image filling the shorter side, with a smaller themed icon on top.
 */
public class MemoryScanView$OperateButton extends FrameLayoutCompat {
    final MemoryScanView scanView;
    private ImageView iconView;
    private ProImageView overlayView;

    public MemoryScanView$OperateButton(MemoryScanView view, Context context){
        super(context);
        scanView = view;
        ThemeHolder themeHolder = ServiceLocator.get(ThemeHolder.class);
        Resources resources = getResources();
        resources.getColor(R.color.white);
        this.iconView = new ImageView(context);
        this.iconView.setLayoutParams(new FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP));
        this.iconView.setImageDrawable(resources.getDrawable(R.drawable.btn_operate));
        this.overlayView = new ProImageView(context);
        this.overlayView.setLayoutParams(new FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP));
        addView(this.iconView);
        addView(this.overlayView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // The background is a centred square of the shorter side; a 100 x 120 view gives 100 px
        // with 10 px above and below.
        int boundsLength = w > h ? h : w;
        int horizontalSpace1 = (w - boundsLength) / 2;
        int verticalSpace1 = (h - boundsLength) / 2;
        int iconSize = DensityUtils.scale(boundsLength, 0.38F);
        // The overlay is 0.38 of that square, positioned by fractions of the full size: at 100 x
        // 100 it is 38 px at (26, 27), or (24, 30) with shiftIcon.
        int horizontalSpace2 = DensityUtils.scale(w, 0.26F);
        int verticalSpace2 = DensityUtils.scale(h, 0.27F);
        if (scanView.viewConfig.shiftIcon) {
             horizontalSpace2 = DensityUtils.scale(w, 0.24F);
             verticalSpace2 = DensityUtils.scale(h, 0.3F);
         }
        DensityUtils.layout(iconView, boundsLength, boundsLength, new int[]{horizontalSpace1, verticalSpace1});
        DensityUtils.layout(overlayView, iconSize, iconSize, new int[]{horizontalSpace2, verticalSpace2});
         super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // slight press-down scale feedback
    @Override
    public boolean onTouchEvent(MotionEvent event) {
      // Action 0 is ACTION_DOWN, 1 ACTION_UP and 3 ACTION_CANCEL. Restoring on cancel keeps the
      // button from staying shrunk when a parent takes the gesture. super is still called so
      // clicks still fire.
      switch(event.getAction()) {
          case 0:
              FluxViewHelper.animate(this).scale(0.98F);
              break;
          case 1:
          case 3:
              FluxViewHelper.animate(this).scale(1.0F);
              break;
          default:
              break;
      }

      return super.onTouchEvent(event);
  }

    /**
     * Tints the themed vector white for the overlay; the background image stays unchanged.
     */
    public final void setIcon(int themeInt){
         ThemeHolder themeHolder = ServiceLocator.get(ThemeHolder.class);
         Resources resources = getResources();
         int color = resources.getColor(R.color.white);
         TintedDrawable drawable = (TintedDrawable) themeHolder.getDrawable(themeInt);
         overlayView.setImage(drawable.tint(color));
     }
}

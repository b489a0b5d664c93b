package com.ucweb.master.mainpage;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.ui.theme.ThemeHolder;
import com.ucweb.ui.flux.util.compat.FrameLayoutCompat;
import com.ucweb.ui.flux.view.FluxViewHelper;
import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.vg.TintedDrawable;
import com.ucweb.ui.view.ProImageView;

import mobi.uclean.boost.R;

/**
 * Round campaign button with a centred icon, which shrinks slightly while pressed.
 */
public class MainPage$OperateButton extends FrameLayoutCompat {
    private ImageView backgroundView;
    private ProImageView iconView;
	final MainPage page;

    public MainPage$OperateButton(final MainPage page, Context context) {
    	super(context);
    	this.page = page;
        

        ThemeHolder themeResources = ServiceLocator.get(ThemeHolder.class);
        Resources resources = this.getResources();
        int color = resources.getColor(R.color.white);
        this.backgroundView = new ImageView(context);
        FrameLayout.LayoutParams backgroundViewParams = new FrameLayout.LayoutParams(0, 0, 8388659);
        this.backgroundView.setLayoutParams(backgroundViewParams);
        this.backgroundView.setImageDrawable(resources.getDrawable(R.drawable.btn_operate));
        this.iconView = new ProImageView(context);
        FrameLayout.LayoutParams iconViewParams = new FrameLayout.LayoutParams(0, 0, 8388659);
        // 17 is Gravity.CENTER and replaces the top-start gravity (8388659) passed to the
        // constructor above.
        iconViewParams.gravity = 17;
        this.iconView.setLayoutParams(iconViewParams);
        this.iconView.setImage(((TintedDrawable)themeResources.getDrawable(1379427982)).setColor(color));
        this.addView(backgroundView);
        this.addView(iconView);
    }

    final ProImageView getIconView() {
        return this.iconView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The background is a centred square of the shorter side. Example at 200 by 160: side 160,
        // offsets 20 and 0, icon 72, insets 10.
        int mainLength = width > height ? height : width;
        int marginHorizontal = (width - mainLength) / 2;
        int marginVertical = (height - mainLength) / 2;
        int iconLength = DensityUtils.scale(mainLength, 0.45f);
        DensityUtils.layout(this.backgroundView, mainLength, mainLength, new int[]{marginHorizontal, marginVertical});
        // These insets follow the full width, not the square side, and offset the centred icon.
        int paddingRight = DensityUtils.scale(width, 0.05f);
        int paddingBottom = DensityUtils.scale(width, 0.05f);
        DensityUtils.layout(this.iconView, iconLength, iconLength, new int[]{0, 0, paddingRight, paddingBottom});
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 0 is ACTION_DOWN, 1 ACTION_UP and 3 ACTION_CANCEL. The scale also resets on cancel, so
        // an aborted gesture does not leave the button shrunk.
        switch(event.getAction()) {
            case 0: {
                FluxViewHelper.animate(this).scaleTo(0.97f);
                break;
            }

            case 1: 
            case 3: {
                FluxViewHelper.animate(this).scaleTo(1f);
                break;
            }
        }

        // Always defers to the frame, so taps still reach the click listener set by MainPage.
        return super.onTouchEvent(event);
    }
}

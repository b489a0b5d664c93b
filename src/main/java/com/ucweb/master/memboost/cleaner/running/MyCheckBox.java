/*
 * Draws a check box as a coloured square ringView with a check icon on top, both centred in the
 * largest square that fits inside the padding. It starts checked with checkedColor.
 * setCheckedAnimated is the one place the state changes, and every other setter forwards to it or
 * to setCheckedColor. A change runs a 400 ms set that recolours and rescales the square and scales
 * the icon, and a listener shows or hides the icon around it.
 */
package com.ucweb.master.memboost.cleaner.running;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.ui.theme.ThemeHolder;
import com.ucweb.ui.flux.anim.FluxAnimation;
import com.ucweb.ui.flux.anim.FluxAnimationListener;
import com.ucweb.ui.flux.anim.FluxAnimator;
import com.ucweb.ui.flux.anim.FluxAnimationSet;
import com.ucweb.ui.flux.anim.easing.Easing;
import com.ucweb.ui.flux.util.compat.FrameLayoutCompat;
import com.ucweb.ui.flux.view.FluxViewHelper;
import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.view.ProImageView;
import com.ucweb.ui.vg.TintedDrawable;

public class MyCheckBox extends FrameLayoutCompat {
    /**
     * Starts true to match the constructor, which shows the icon and paints the square in
     * checkedColor.
     */
    boolean checked = true;
    private int checkedColor = -16272923;
    /*background*/
    private View ringView;
    private int uncheckedColor = -4408132;
    private int iconId = -1;
    ProImageView checkIcon;


    public MyCheckBox(Context context) {
        super(context);

        ThemeHolder themeHolder = ServiceLocator.get(ThemeHolder.class);

        ringView = new View(context);
        android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(0, 0, Gravity.TOP | Gravity.START);
        ringView.setLayoutParams(layoutParams);
        ringView.setBackgroundColor(checkedColor);

        /*新建checkIcon对象*/
        checkIcon = new ProImageView(context);
        android.widget.FrameLayout.LayoutParams layoutParams1 = new android.widget.FrameLayout.LayoutParams(0, 0, Gravity.TOP | Gravity.START);
        checkIcon.setLayoutParams(layoutParams1);
        /*checkIcon设置图片对象*/
        checkIcon.setImage(((TintedDrawable) themeHolder.getDrawable(1365448387)).tint(iconId));
        addView(ringView);
        addView(checkIcon);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size;
        // Padding is removed before sizing. For example, a 100 by 60 box with no padding gives
        // size 60, left 20 and top 0, so the square sits centred horizontally.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        if (widthSize > heightSize) {
            size = heightSize;
        } else {
            size = widthSize;
        }
        int left = (widthSize - size) / 2;
        int top = (heightSize - size) / 2;
        // Inner padding grows with the square's side, keeping the check mark's inset the same
        // proportion at any size.
        int padding = DensityUtils.scale(size, 0.12f);
        DensityUtils.layout(ringView, size, size, new int[]{left, top, left, top});
        DensityUtils.layout(checkIcon, size - 0, size - 0, new int[]{left, top, left, top});
        checkIcon.setPadding(padding, padding, padding, padding);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void setCheckedColor(int color) {
        checkedColor = color;
        // While unchecked, the new colour is only stored and first shows at the next check.
        if (checked) {
            ringView.setBackgroundColor(checkedColor);
        }
    }

    public final void setChecked(boolean isChecked) {
        setCheckedAnimated(isChecked, true);
    }

    /** The list rows' name for {@link #setCheckedAnimated}. */
    public final void setChecked(boolean isChecked, boolean animate) {
        setCheckedAnimated(isChecked, animate);
    }

    public final boolean isChecked() {
        return checked;
    }

    /** The settings and white list rows' name for {@link #setCheckedColor}. */
    public final void setColor(int color) {
        setCheckedColor(color);
    }

    /** The file list rows' name for {@link #setCheckedColor}. */
    public final void setTint(int color) {
        setCheckedColor(color);
    }

    public final void setCheckedAnimated(boolean isChecked, boolean animate) {
        int color;
        boolean fullScale = true;
        // Setting the state it already has does nothing: no animation runs and the icon's
        // visibility is untouched.
        if (isChecked != checked) {
            checked = isChecked;
            if (checked) {
                color = checkedColor;
            } else {
                color = uncheckedColor;
            }
            // Checked targets are colour checkedColor, square at 1.0 and icon at 1. Unchecked
            // targets are uncheckedColor, square at 0.8 and icon at 0.
            float f = checked ? 1.0f : 0.0f;
            if (!checked) {
                fullScale = false;
            }
            /*动画开始时显示勾选图标，结束时在未勾选状态下隐藏*/
            FluxAnimationListener visibilityListener = new FluxAnimationListener() {
                @Override
                public final void onAnimationStart(FluxAnimation animation) {
                    // Reads the field at callback time, so if the state flips again mid-animation
                    // the icon follows the newest state.
                    if (checked) {
                        FluxViewHelper.setVisibility(checkIcon, View.VISIBLE);
                    }
                }

                @Override
                public final void onAnimationEnd(FluxAnimation animation, boolean finished) {
                    if (!checked) {
                        FluxViewHelper.setVisibility(checkIcon, View.INVISIBLE);
                    }
                }
            };
            FluxAnimation colorAnimation = FluxAnimator.of(1, new Object[]{ringView}).colorTo(Integer.valueOf(color)).addListener(visibilityListener);
            FluxAnimationSet animatorSet = FluxAnimationSet.together(new FluxAnimation[]{colorAnimation, FluxAnimator.of(6, new Object[]{ringView}).to(Float.valueOf(fullScale ? 1.0f : 0.8f)), FluxAnimator.of(6, new Object[]{checkIcon}).to(Float.valueOf(f))}).setInterpolator(Easing.create(8.0f)).setDuration(400).start();
            // Without animation the set is still started, then ended at once so it lands on its
            // final values.
            if (!animate) {
                animatorSet.end();
            }
        }
    }


}

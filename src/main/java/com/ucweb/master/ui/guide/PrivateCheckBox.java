/*
 * Implements a check box as a horizontal row of a bordered icon and an optional text label. The
 * checked state lives in a field: performClick toggles it, and setChecked redraws the icon and
 * calls the listener only when the state actually changes. The label stays hidden until non-empty
 * text is set.
 */
package com.ucweb.master.ui.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.ui.theme.ThemeHolder;
import com.ucweb.ui.shape.RoundRectShape;
import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.view.ProImageView;
import com.ucweb.ui.vg.TintedDrawable;

import mobi.uclean.boost.R;

public class PrivateCheckBox extends LinearLayout implements Checkable {
    /**
     * Shared by all instances and rewritten by every constructor from the same dimension
     * resources.
     */
    private static int buttonSize = 0;
    private static int textSize = 0;
    private static int defaultTextSpacing = 0;

    private ProImageView iconView;
    private TextView textView;
    /**
     * 1 puts the icon before the label, with the spacing as the label's left margin; 2 uses its
     * right margin instead.
     */
    private int textSide;
    private boolean checked;
    private int textSpacing;
    private OnCheckStateChangedListener checkListener;

    public PrivateCheckBox(Context context) {
        super(context);
        Resources res = getResources();
        buttonSize = (int)res.getDimension(R.dimen.check_box_button_size);
        textSize = (int)res.getDimension(R.dimen.check_box_text_size);
        defaultTextSpacing = (int)res.getDimension(R.dimen.check_box_text_spacing);
        initView(context);
    }

    public PrivateCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources res = getResources();
        buttonSize = (int)res.getDimension(R.dimen.check_box_button_size);
        textSize = (int)res.getDimension(R.dimen.check_box_text_size);
        defaultTextSpacing = (int)res.getDimension(R.dimen.check_box_text_spacing);
        this.initView(context);
    }

    @SuppressLint("NewApi")
    public PrivateCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Resources res = getResources();
        buttonSize = (int)res.getDimension(R.dimen.check_box_button_size);
        textSize = (int)res.getDimension(R.dimen.check_box_text_size);
        defaultTextSpacing = (int)res.getDimension(R.dimen.check_box_text_spacing);
        this.initView(context);
    }

    private void initView(Context context) {
        this.checked = false;
        this.textSide = 1;
        // Zero is horizontal orientation.
        this.setOrientation(0);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setFocusable(true);
        this.setClickable(true);
        this.iconView = new ProImageView(context);
        this.iconView.setFocusable(false);
        this.iconView.setClickable(false);
        this.iconView.setLayoutParams(new LinearLayout.LayoutParams(buttonSize, buttonSize));

        RoundRectShape iconBorderDrawable = new RoundRectShape();
        iconBorderDrawable.setStrokeColor(getResources().getColor(R.color.secondary_textcolor));
        iconBorderDrawable.setStrokeWidth(DensityUtils.dpToPx(1.0F));
        // A fill color of 0 is fully transparent, so an unchecked box shows only its border.
        iconBorderDrawable.setFillColor(0);
        iconView.setBackgroundDrawable(iconBorderDrawable);

        this.textView = new TextView(context);
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        this.textView.setPadding(0, 0, 0, 0);
        this.textView.setFocusable(false);
        this.textView.setClickable(false);
        this.addView(this.textView);
        // The label is added first, so it gets its layout params before setTextSpacing reads them.
        // With textSide 1 the icon goes to index 0, left of the label.
        this.addView(this.iconView, this.textSide != 1?1:0);
        // textSpacing starts at 0, so a default spacing of 0 sets no margin at all.
        this.setTextSpacing(defaultTextSpacing);
        // Hidden until setText gets non-empty text.
        this.textView.setVisibility(View.GONE);
        this.refreshIcon();
    }

    public void setText(CharSequence text) {
        // Empty or null text is ignored: the label keeps its earlier text and visibility.
        if(!TextUtils.isEmpty(text)) {
            this.textView.setVisibility(View.VISIBLE);
            this.textView.setText(text);
        }
    }

    public final TextView getTextView() {
        return this.textView;
    }

    public void setTextSpacing(int pix) {
        // An unchanged value leaves the margins as they are; a textSide other than 1 or 2 only
        // records the value.
        if(this.textSpacing != pix) {
            this.textSpacing = pix;
            if(this.textSide == 1) {
                ((LinearLayout.LayoutParams)this.textView.getLayoutParams()).leftMargin = pix;
            } else if(this.textSide == 2) {
                ((LinearLayout.LayoutParams)this.textView.getLayoutParams()).rightMargin = pix;
            }
        }
    }

    public void setTextColor(int color) {
        this.textView.setTextColor(color);
    }

    /**
     * The label's text size in pixels.
     */
    public void setTextSize(float px) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    /**
     * Taps on the label go to the listener instead of toggling the box.
     */
    public void setOnTextClickListener(View.OnClickListener listener) {
        this.textView.setOnClickListener(listener);
    }

    public void setTextSize(int unit, float size) {
        this.textView.setTextSize(unit, size);
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current state again redraws nothing and does not notify the listener.
        if(this.checked != checked) {
            this.checked = checked;
            this.refreshIcon();
            if(this.checkListener != null) {
                this.checkListener.onCheckStateChanged(this.checked);
            }
        }
    }

    private void refreshIcon() {
        int imageId = 1382066406;
        // Fetches the check mark from the theme and tints it on each refresh.
        TintedDrawable imgDrawable = (TintedDrawable) ServiceLocator.get(ThemeHolder.class).getDrawable(imageId);
        imgDrawable.setColor(getResources().getColor(R.color.secondary_text_black));
        // Shows the mark only while checked; an unchecked box keeps just its border background.
        iconView.setImage(checked ? imgDrawable : null);
    }

    public void setOnCheckStateChangedListener(OnCheckStateChangedListener a) {
        this.checkListener = a;
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void toggle() {
        this.setChecked(!this.checked);
    }

    @Override
    public boolean performClick() {
        // Toggles before super runs, so click listeners already see the new state.
        this.toggle();
        return super.performClick();
    }
}

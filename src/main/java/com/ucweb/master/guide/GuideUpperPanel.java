/*
 * Draws the upper part of the guide page: a full-width image with a white title and a white
 * description layered over it. All three views are children of one FrameLayout, so the text added
 * after the image is drawn above it. Each text is placed with centre-horizontal, top gravity and
 * the second value of its int array: 25dp for the title and 80dp for the description.
 */
package com.ucweb.master.guide;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.view.ProImageView;

import mobi.uclean.boost.R;

public class GuideUpperPanel extends FrameLayout{

    private Context context;

    private ProImageView imageView;
    private TextView titleView;
    private TextView descView;

    public GuideUpperPanel(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        imageView = new ProImageView(context);
        titleView = new TextView(context);
        descView = new TextView(context);

        Resources res = getResources();
        titleView.setTextColor(res.getColor(R.color.white));
        // The px unit combined with dpToPx gives a 20dp title at any screen density.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(20));
        descView.setTextColor(res.getColor(R.color.white));

        res = getResources();
        titleView.setText(res.getString(R.string.settings_notification_toggle));
        descView.setText(res.getString(R.string.toggle_guide_desc));

        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutParams paramsTitle = DensityUtils.createGravityParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP,
                new int[]{0, DensityUtils.dpToPx(25)});
        addView(titleView, paramsTitle);
        // The description wraps inside a 280dp-wide box, is centred, and stops at two lines.
        descView.setMaxLines(2);
        LayoutParams paramsDesc = DensityUtils.createGravityParams(DensityUtils.dpToPx(280), LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP,
                new int[]{0, DensityUtils.dpToPx(80)});
        descView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(descView, paramsDesc);
    }
}

/*
 * A row view built in code: a 40dp icon, a weighted column holding the title and subtitle, and a
 * fixed-size restore button on the right. Its setters let RecycleAdapter rebind a reused row.
 */
package com.ucweb.master.ui.recycle;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.view.ProImageView;

import mobi.uclean.boost.R;

final class RecycleItemView extends LinearLayout {

    private TextView titleView;
    private TextView subtitleView;
    private ProImageView icon;
    private Button restoreButton;
    final RecycleAdapter adapter;
    public RecycleItemView(RecycleAdapter recycleAdapter, Context context) {
        super(context);
        this.adapter = recycleAdapter;
        Resources resource = getResources();
        setOrientation(LinearLayout.HORIZONTAL);
        // 5dp padding on all sides, converted to pixels for the device density.
        int padding = DensityUtils.dpToPx(5);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER_VERTICAL);

        icon = new ProImageView(context);
        LinearLayout.LayoutParams iconParams = new LayoutParams(DensityUtils.dpToPx(40),
                DensityUtils.dpToPx(40));
        addView(icon, iconParams);

        LinearLayout centralLayout = new LinearLayout(context);
        centralLayout.setOrientation(LinearLayout.VERTICAL);
        // Width 0 with weight 1 makes the text column take whatever width the icon and button
        // leave.
        LinearLayout.LayoutParams centralParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        centralParams.leftMargin = DensityUtils.dpToPx(5);
        addView(centralLayout, centralParams);

        titleView = new TextView(context);
        // setTextSize(float) uses sp, so title and subtitle follow the user's font scale.
        titleView.setTextSize(15);
        titleView.setTextColor(resource.getColor(R.color.primary_textcolor));
        centralLayout.addView(titleView);

        subtitleView = new TextView(context);
        subtitleView.setTextSize(12);
        subtitleView.setTextColor(resource.getColor(R.color.secondary_textcolor));
        centralLayout.addView(subtitleView);

        restoreButton = new Button(context);
        restoreButton.setGravity(Gravity.CENTER);
        restoreButton.setFocusable(true);
        restoreButton.setText(resource.getString(R.string.recyle_restore_app_button));
        restoreButton.setTextColor(resource.getColor(R.color.white));
        // The size is given in raw pixels from dpToPx(16), so the button text follows screen
        // density but not the font scale.
        restoreButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(16));
        restoreButton.setBackgroundColor(resource
                .getColor(R.color.app_recycle_install_button_bg));
        // Fixed at 68 by 36 dp, so long translations of the label may not fit.
        LinearLayout.LayoutParams buttonParams = new LayoutParams(DensityUtils.dpToPx(68),
                DensityUtils.dpToPx(36));
        buttonParams.gravity = Gravity.RIGHT;
        addView(restoreButton, buttonParams);
    }

    public final void setTitle(String title) {
        titleView.setText(title);
    }

    public final void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    public final void setIcon(Drawable drawable) {
        // ProImageView takes the drawable through setImage rather than setImageDrawable.
        icon.setImage(drawable);
    }

    public final void setOnRestoreClick(View.OnClickListener listener) {
        restoreButton.setOnClickListener(listener);
    }

}

/*
 * Builds a child list row in code. A horizontal LinearLayout of icon, title, size text and
 * checkbox fills the FrameLayout, and a divider strip is pinned to the bottom edge on top of it in
 * z-order. Sizes and margins come from dimension resources and colors from color resources. The
 * public setters only fill or toggle these children, and the checkbox listeners are passed
 * straight to the UcCheckBox.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.uclean.boost.R;

/**
 * CheckBox ListView子项
 */
public class ListSubItemView extends FrameLayout {
    private TextView titleView;
    private TextView cacheSizeView;
    private ImageView iconView;
    private UcCheckBox checkBox;
    private View dividerView; // 分隔线
    /**
     * This horizontal row hosts the four content children, and its gravity centers them
     * vertically.
     */
    private LinearLayout container;

    public ListSubItemView(Context context) {
        super(context);
        Resources resources = getResources();
        iconView = new ImageView(context);
        // The icon takes no clicks or focus, so touches on it are handled by the row.
        iconView.setClickable(false);
        iconView.setFocusable(false);
        int iconSize = (int) resources.getDimension(R.dimen.child_item_icon_size);
        LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconParam.leftMargin = (int) resources.getDimension(R.dimen.item_icon_margin_left);
        iconView.setLayoutParams(iconParam);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        // Weight 1 with a WRAP_CONTENT width lets the title take the spare row width, which pushes
        // the size text and the checkbox to the right end.
        LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1);
        titleParam.leftMargin = (int) resources.getDimension(R.dimen.list_item_content_margin_left);
        titleView.setLayoutParams(titleParam);

        // Left with default LinearLayout params, so it wraps its text.
        cacheSizeView = new TextView(context);

        checkBox = new UcCheckBox(context);
        // Unfocusable so it does not take focus from the row. Horizontal padding instead of
        // margins makes the checkbox view itself wider.
        checkBox.setFocusable(false);
        checkBox.setPadding((int) resources.getDimension(R.dimen.checkbox_margin_left), 0,
                (int) resources.getDimension(R.dimen.list_item_content_margin_right), 0);
        checkBox.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.addView(iconView);
        container.addView(titleView);
        container.addView(cacheSizeView);
        container.addView(checkBox);
        
        dividerView = new View(context);
        int dividerHeight = (int) resources.getDimension(R.dimen.divider_line_height);
        // Gravity.BOTTOM pins the divider to the row's bottom edge. Because it is added after the
        // container, it draws over it.
        dividerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dividerHeight, Gravity.BOTTOM));

        this.addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.addView(dividerView);

        Resources res = getResources();
        titleView.setTextColor(res.getColor(R.color.primary_textcolor));
        cacheSizeView.setTextColor(res.getColor(R.color.secondary_textcolor));
        dividerView.setBackgroundColor(res.getColor(R.color.divider_bg));

    }

    public void setIconDrawable(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public void setIconVisible(boolean isVisible) {
        if (!isVisible) {
            // Only the hiding path changes the title's left margin, and it does so in place.
            // Passing true later changes visibility alone and leaves whichever margin was last
            // set.
            LinearLayout.LayoutParams titleParam = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            Resources resources = getResources();
            titleParam.leftMargin = (int) resources.getDimension(R.dimen.list_item_icon_margin_left);
        }
        iconView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 控制分隔线是否显示
     */
    public void setDividerVisible(boolean vis) {
        dividerView.setVisibility(vis ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setCacheSize(String cacheSize) {
        cacheSizeView.setText(cacheSize);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    /**
     * The click listener goes to the checkbox itself, not to the row.
     */
    public void setCheckBoxClickListener(View.OnClickListener listener) {
        checkBox.setOnClickListener(listener);
    }

    public void setOnCheckStateChangedListener(CheckChangeListener listener) {
        checkBox.setOnCheckStateChangedListener(listener);
    }
}

/*
 * Builds a header row that shows which sort order a list uses: a small square icon followed by a
 * label that stretches across the remaining width. The constructor lays out both child views once.
 * bindSort then fills them for a given AppManageEntry, choosing the text and the themed icon from
 * its sort type.
 */
package com.ucweb.master.ui.recycle;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.base.AppContext;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.ui.page.AppManageEntry;
import com.ucweb.master.ui.theme.ThemeHolder;
import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.theme.ThemeResources;
import com.ucweb.ui.view.ProImageView;

import mobi.uclean.boost.R;

final class SortHeaderView extends LinearLayout {
    private ProImageView icon;
    private TextView label;
    private AppManageEntry sortModel;

    public SortHeaderView(Context context) {
        super(context);
        Resources resources = getResources();
        // The same padding dimension as the rank list is applied only to the left edge, while the
        // row's gravity centres both children vertically.
        int padding = ((int) resources.getDimension(R.dimen.app_manage_rank_list_padding));
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setPadding(padding, 0, 0, 0);

        icon = new ProImageView(context);
        // The icon is a square of dpToPx(20) pixels on each side, so it keeps the same physical
        // size across screen densities.
        int iconSize = DensityUtils.dpToPx(20.0F);
        this.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

        label = new TextView(context);
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        label.setTextColor(getResources().getColor(R.color.secondary_textcolor));

        int labelHeight = ((int) resources.getDimension(R.dimen.app_manage_group_item_height));
        // -1 is MATCH_PARENT, so the label takes the rest of the row's width; its height comes
        // from the group item height dimension.
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-1, labelHeight);
        // The left margin sets the gap between the icon and the label text.
        labelParams.leftMargin = ((int) resources.getDimension(R.dimen.app_manage_rank_list_item_text_left));
        this.addView(label, labelParams);
    }

    public final void bindSort(AppManageEntry sort) {
        ThemeResources theme = ServiceLocator.get(ThemeHolder.class);
        Resources resources = AppContext.getResources();

        // The entry is stored on the view, but nothing else in this class reads it.
        sortModel = sort;
        // Sort type: 1 battery usage, 2 storage, 3 usage date
        switch (sortModel.getSortType()) {
            case 1:
                label.setText(resources.getString(R.string.by_battery_usage));
                icon.setImage(theme.getIcon(1478541007));
                break;
            case 2:
                label.setText(resources.getString(R.string.by_storage));
                icon.setImage(theme.getIcon(1503845355));
                break;
            case 3:
                label.setText(resources.getString(R.string.by_date_usage));
                icon.setImage(theme.getIcon(1458638175));
                break;
        }
    }
}

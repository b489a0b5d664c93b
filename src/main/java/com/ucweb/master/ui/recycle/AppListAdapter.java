/*
 * Shows AppInfo entries as ListItemView rows, with the subtitle chosen by the entry's type code. A
 * null list shows as empty.
 */
package com.ucweb.master.ui.recycle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ucweb.master.model.AppInfo;
import com.ucweb.master.ui.view.ListItemView;
import com.ucweb.base.format.SizeFormatter;

import java.util.List;

import mobi.uclean.boost.R;

public final class AppListAdapter extends BaseAdapter {
    private List<AppInfo> apps;
    private Context context;

    public AppListAdapter(Context context, List<AppInfo> appList) {
        this.apps = appList;
        this.context = context;
    }

    @Override
    public final int getCount() {
        // A null list counts as zero rows.
        return apps != null ? apps.size() : 0;
    }

    @Override
    public final Object getItem(int i) {
        // Returns null when there is no list; otherwise an out-of-range index throws from
        // List.get.
        return apps != null ? apps.get(i) : null;
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        // Recycled views are assumed to be ListItemView. New ones get a non-clickable checkbox, so
        // the check mark only mirrors appInfo.isChecked.
        ListItemView itemView = (ListItemView) view;

        if (itemView == null) {
            itemView = new ListItemView(this.context);
            itemView.setCheckBoxClickable(false);
        }

        AppInfo appInfo = apps.get(i);
        itemView.setTitle(appInfo.getName());
        itemView.setIconDrawable(appInfo.getIcon());
        itemView.setChecked(appInfo.isChecked());

        // Only the last row hides its divider; with 3 items, rows 0 and 1 show one and row 2 does
        // not.
        itemView.setDividerEnable(i != getCount() - 1);

        // Types 1 to 4 show a labelled size from SizeFormatter. Type 5 swaps the title for
        // apk_not_full and shows the detail text. Any other type leaves the subtitle as it was on
        // the reused view.
        switch (appInfo.getType()) {

            case 1:
                itemView.setSubTitle(context.getString(R.string.installed_apk, SizeFormatter.format(appInfo.getSize(), true)));
                break;
            case 2:
                itemView.setSubTitle(context.getString(R.string.latest_apk, SizeFormatter.format(appInfo.getSize(), true)));
                break;
            case 3:
                itemView.setSubTitle(context.getString(R.string.old_apk, SizeFormatter.format(appInfo.getSize(), true)));
                break;
            case 4:
                itemView.setSubTitle(context.getString(R.string.not_installed_apk, SizeFormatter.format(appInfo.getSize(), true)));
                break;
            case 5:
                itemView.setTitle(context.getString(R.string.apk_not_full));
                itemView.setSubTitle(appInfo.getDetail());

                break;
        }
        return itemView;

    }

}

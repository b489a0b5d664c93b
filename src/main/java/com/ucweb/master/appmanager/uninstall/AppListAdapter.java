/*
 * Feeds a list of AppInfo to an Android list view and draws each item as a ListItemView. Each row
 * shows the app's icon and name, its size as the subtitle, a details button, and a checkbox that
 * shows AppInfo.isChecked but cannot be tapped. setItems replaces the whole list and triggers a
 * redraw.
 */
package com.ucweb.master.appmanager.uninstall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ucweb.base.Assertions;
import com.ucweb.base.AppContext;
import com.ucweb.master.model.AppInfo;
import com.ucweb.master.ui.view.ListItemView;
import com.ucweb.base.format.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

import mobi.uclean.boost.R;

/**
 * @brief: 已安装应用列表适配器
 */
public final class AppListAdapter extends BaseAdapter {

    private Context context = null;

    private List<AppInfo> items = new ArrayList<AppInfo>();

    /**
     * A null context fails the assertion; the context is needed to create new rows.
     */
    public AppListAdapter(Context context) {
        Assertions.check(context != null, "");
        this.context = context;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so they shift whenever setItems changes the order of the list.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ListItemView view;
        // A recycled row is reused only if it is a ListItemView. Each property is set again below,
        // so nothing from the previous item shows through.
        if (convertView != null && convertView instanceof ListItemView) {
            view = (ListItemView) convertView;
        } else {
            view = new ListItemView(this.context);
        }

        AppInfo info = (AppInfo) this.getItem(position);
        Assertions.check(info != null, "");

        view.setIsShowButton(true, AppContext.getResources().getString(R.string.details));

        // Disabled apps are drawn with the secondary text color.
        int status = info.isEnabled() ? R.color.primary_textcolor
                : R.color.secondary_textcolor;
        view.setTitleColor(view.getResources().getColor(status));

        view.setIconDrawable(info.getIcon());
        view.setTitle(info.getName());
        view.setSubTitle(SizeFormatter.format(info.getSize(), true));
        view.setCheckBoxClickable(false);
        view.setChecked(info.isChecked());
        view.setDividerEnable(true);

        return view;
    }

    /**
     * 更新item数据，保存至items，并刷新
     * @param items item数据列表
     */
    public final void setItems(List<AppInfo> items) {
        // The list is kept by reference, not copied, so later changes to it are seen by the
        // adapter. Null becomes an empty list, so getCount never fails.
        this.items = items != null ? items : new ArrayList<AppInfo>();
        this.notifyDataSetChanged();
    }

}

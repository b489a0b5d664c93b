/*
 * Feeds the running-app list to a ListView. Position 0 is a header row and every later position
 * shows one RunningAppInfo, so data positions are offset by one. setItems swaps the list and
 * redraws, and refresh redraws after the list changed in place. Each app row opens a one-entry
 * popup whose action asks MemBoostRunner to remove that app.
 */
package com.ucweb.master.memboost.cleaner.running;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.memboost.cleaner.BoostListController;
import com.ucweb.master.memboost.utils.cleaner.running.RunningAppInfo;
import com.ucweb.master.model.MenuItemModel;
import com.ucweb.master.ui.view.ItemPopup;

import java.util.List;

import mobi.uclean.boost.R;

public final class CleanerListAdapter extends BaseAdapter implements BoostListController {

    Context context;
    private CleanerStyle style;
    private List<RunningAppInfo> items;

    public CleanerListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final void setItems(Object list) {
        // Unchecked cast: a non-list argument fails here. A null list is allowed and shows no rows
        // at all, not even the header.
        items = (List<RunningAppInfo>) list;
        notifyDataSetChanged();
    }

    @Override
    public final void refresh() {
        notifyDataSetChanged();
    }

    public final void setStyle(CleanerStyle cleanerStyle) {
        style = cleanerStyle;
    }

    @Override
    public final ListAdapter getAdapter() {
        return this;
    }

    @Override
    public final int getItemViewType(int i) {
        // Position 0 is a super-boost header (type 2) when MemBoostRunner's mode is 1, otherwise a
        // separator (type 1); all other positions are app rows (type 0). The mode is read on every
        // call, so a mode change shows after refresh.
        return i == 0 ? ServiceLocator.get(MemBoostRunner.class).getMode() == 1 ? 2 : 1 : 0;
    }

    @Override
    public final int getViewTypeCount() {
        return 3;
    }

    @Override
    public final int getCount() {
        // One extra slot for the header: 3 apps give a count of 4, with positions 1 to 3 mapping
        // to items 0 to 2.
        return items == null ? 0 : items.size() + 1;
    }

    @Override
    public final Object getItem(int i) {
        return items == null ? null : items.get(i - 1);
    }

    @Override
    public final long getItemId(int i) {
        // Ids are positions, so they do not follow an app when the list changes.
        return (long) i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        switch (getItemViewType(i)) {
            case 1:
                // ListView passes back only views of the same type, which keeps these casts valid.
                // A null view means a new one is built and sized from BoostDimens.
                MemoryBoostItemSeparator memoryBoostItemSeparator = (MemoryBoostItemSeparator) view;
                if (memoryBoostItemSeparator == null) {
                    memoryBoostItemSeparator = new MemoryBoostItemSeparator(context);
                    BoostDimens boostDimens = ServiceLocator.get(BoostDimens.class);
                    memoryBoostItemSeparator.setLayoutParams(new AbsListView.LayoutParams(boostDimens.itemWidth, boostDimens.separatorHeight));
                }
                return memoryBoostItemSeparator;
            case 2:
                MemoryBoostItemSuperBoost memoryBoostItemSuperBoost = (MemoryBoostItemSuperBoost) view;
                if (memoryBoostItemSuperBoost == null) {
                    memoryBoostItemSuperBoost = new MemoryBoostItemSuperBoost(context);
                    BoostDimens boostDimens = ServiceLocator.get(BoostDimens.class);
                    memoryBoostItemSuperBoost.setLayoutParams(new AbsListView.LayoutParams(boostDimens.itemWidth, boostDimens.superBoostHeight));
                }
                return memoryBoostItemSuperBoost;

            case 0:

            default:
                // Final so the popup built later acts on the app bound at this call.
                final RunningAppInfo runningAppInfo = (RunningAppInfo) items.get(i - 1);
                CleanerItemView cleanerItemView = (CleanerItemView) view;
                if (cleanerItemView == null) {
                    cleanerItemView = new CleanerItemView(context);
                    BoostDimens boostDimens = ServiceLocator.get(BoostDimens.class);
                    cleanerItemView.setLayoutParams(new AbsListView.LayoutParams(boostDimens.itemWidth, boostDimens.itemHeight));
                }
                // A new listener is set on each getView, so a recycled row's popup targets its
                // current app, not the one it showed before.
                cleanerItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(final View view) {
                        final ItemPopup popup = new ItemPopup(view);
                        MenuItemModel menuItem = new MenuItemModel();
                        menuItem.setTitle(context.getString(R.string.add_keep_list));
                        menuItem.setTag(runningAppInfo);
                        menuItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                popup.dismiss();
                                // Acts on the clicked view's tag rather than the captured app, and
                                // only when that tag is a RunningAppInfo. The popup is dismissed
                                // either way.
                                Object tag = view.getTag();
                                if (tag != null && (tag instanceof RunningAppInfo)) {
                                    RunningAppInfo runningAppInfo = (RunningAppInfo) view.getTag();
                                    ServiceLocator.get(MemBoostRunner.class).removeItem(runningAppInfo);
                                }
                            }
                        });
                        popup.addItem(menuItem);
                        popup.show();
                    }
                });
                cleanerItemView.bind(runningAppInfo);
                return cleanerItemView;
        }
    }
}

/*
 * Adapter for AppInfo rows that each carry a restore button; a click runs a RestoreTask on
 * BackgroundExecutor. The list view and empty-state text view set here are read by RestoreTask,
 * which removes the row and shows the empty view once the last item is gone.
 */
package com.ucweb.master.ui.recycle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.model.AppInfo;
import com.ucweb.master.ui.theme.ThemeHolder;
import com.ucweb.master.utils.BackgroundExecutor;

import java.util.List;

public final class RecycleAdapter extends BaseAdapter {
    /**
     * RestoreTask removes entries from this list directly; it must not be null, since getCount
     * calls size on it.
     */
    List<AppInfo> items;
    Context context;
    ListView listView;
    TextView emptyView;

    public RecycleAdapter(Context ctx, List<AppInfo> objects) {
        context = ctx;
        items = objects;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    /**
     * Optional; if it or the empty view is unset, RestoreTask skips switching to the empty state.
     */
    public final void setListView(ListView listView) {
        this.listView = listView;
    }

    public final void setEmptyView(TextView emptyView) {
        this.emptyView = emptyView;
    }

    @SuppressLint("InflateParams")
    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        RecycleItemView itemView = (RecycleItemView) view;

        if (itemView == null) {
            itemView = new RecycleItemView(this, context);
        }

        final AppInfo appInfo = items.get(i);
        itemView.setTitle(appInfo.getName());
        itemView.setSubtitle(appInfo.getSummary());
        Drawable icon = appInfo.getIcon();
        if (icon == null) {
            // Falls back to a theme drawable when the app has no icon.
            icon = ServiceLocator.getService(ThemeHolder.class).getDrawable(1401593871);
        }
        itemView.setIcon(icon);
        // The listener is rebuilt on every bind so that a reused row restores the item it
        // currently shows.
        itemView.setOnRestoreClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BackgroundExecutor.execute(new RestoreTask(RecycleAdapter.this, appInfo));

            }
        });
        return itemView;
    }

}

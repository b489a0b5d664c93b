package com.ucweb.master.memboost.cleaner;

import android.widget.ListAdapter;

/**
 * Feeds items to a list and exposes the adapter that shows them, with refresh to redraw.
 */
public interface BoostListController {
    public void setItems(Object items);

    public ListAdapter getAdapter();

    public void refresh();

    /** The scan views' name for {@link #setItems}. */
    default void setModules(Object items) {
        setItems(items);
    }
}

/*
 * Holds a list item's values in a SparseArray keyed by int, plus a fixed priority that
 * PriorityComparator sorts on. setValue stores a value and then dispatches the key and value to
 * changeListener; get, put, isOpen and setOpen only forward to their counterparts.
 */
package com.ucweb.master.fileclean.model;

import android.util.SparseArray;

import com.ucweb.base.event.core.EventDispatcher;
import com.ucweb.ui.model.ListItem;

/**
 * Integer-keyed property values with a priority.
 */
public final class PropertyBag extends ListItem<PropertyBag> {

    public final int priority;

    private SparseArray<Object> values = new SparseArray<Object>();

    private EventDispatcher<PropertyBag, Object> changeListener;

    public PropertyBag(final int priority) {
        this.priority = priority;
    }

    @SuppressWarnings("unchecked")
    public final <T> T getValueOr(final int key, final T defaultValue) {
        // indexOfKey tests presence, so a key set explicitly to null returns null, not the
        // default.
        return values.indexOfKey(key) >= 0 ? (T)values.get(key) : defaultValue;
    }

    public final void setValue(final int key, final Object value) {
        values.put(key, value);
        EventDispatcher.dispatch(changeListener, this, key, value);
    }

    /** Same as {@link #getValueOr}. */
    public final <T> T get(final int key, final T defaultValue) {
        return getValueOr(key, defaultValue);
    }

    /** Same as {@link #setValue}. */
    public final void put(final int key, final Object value) {
        setValue(key, value);
    }

    /** Same as {@link #isExpanded()}. */
    public final boolean isOpen() {
        return isExpanded();
    }

    /** Same as {@link #setExpanded(boolean)}. */
    public final void setOpen(final boolean open) {
        setExpanded(open);
    }
}

/*
 * The key, label and icon are fixed at construction; only the selected flag changes. setSelected
 * updates the flag and notifies the one attached listener. There is a single listener slot, so
 * setting a new listener replaces the old one, and setting null stops notifications.
 */
package com.ucweb.master.model;

import android.graphics.drawable.Drawable;

import com.ucweb.base.event.listener.EventListener;

/**
 * One row of a white list page: a package or folder keyword, what the row shows for it, and
 * whether it is on the list. The row bound to it listens for changes of that flag.
 */
public class WhiteListEntry
{
	private final String key;
	private final String label;
	private final Drawable icon;
	private boolean selected;
	/**
	 * Only one listener is held, so the row bound last is the only one told of changes.
	 */
	private EventListener<WhiteListEntry, Boolean> listener;

	public WhiteListEntry(String key, String label, Drawable icon, boolean selected)
	{
		this.key = key;
		this.label = label;
		this.icon = icon;
		this.selected = selected;
	}

	/** The package name, or the folder keyword. */
	public String getKey()
	{
		return key;
	}

	public String getLabel()
	{
		return label;
	}

	/** Null for a folder keyword. */
	public Drawable getIcon()
	{
		return icon;
	}

	public boolean isSelected()
	{
		return selected;
	}

	/**
	 * A change is told to the listener as event 1 with the new flag; setting the same value again
	 * tells nothing.
	 */
	public void setSelected(boolean selected)
	{
		// Because of this guard, a listener attached after construction never hears the starting
		// value and has to read isSelected itself.
		if (this.selected != selected)
		{
			this.selected = selected;
			if (listener != null)
			{
				listener.onEvent(this, 1, Boolean.valueOf(selected));
			}
		}
	}

	public void setListener(EventListener<WhiteListEntry, Boolean> listener)
	{
		this.listener = listener;
	}

	/**
	 * Returns only the key, so any code that prints or compares entries as strings sees the
	 * package name or folder keyword.
	 */
	@Override
	public String toString()
	{
		return key;
	}
}

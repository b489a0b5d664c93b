/*
 * Holds the listeners for load and change events. Subclasses override isLoaded and load, and call
 * notifyDataChanged after loading or changing data.
 */
package com.ucweb.data;

import com.ucweb.base.event.listener.ActionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the app's data holders. Keeps the listeners that are told when the data is loaded or
 * changes.
 */
public abstract class DataSource
{
	/**
	 * A listener added while the data is loaded is told at once, so callers may add it first and
	 * start a load only when the data is not loaded yet.
	 */
	private final List<ActionListener> listeners = new CopyOnWriteArrayList<ActionListener>()
	{
		@Override
		public boolean add(ActionListener listener)
		{
			// Only add(listener) is overridden, so listeners added by addAll or at an index are
			// not told at once. A listener added twice is stored twice and told twice.
			final boolean added = super.add(listener);
			if (isLoaded())
			{
				listener.onAction();
			}
			return added;
		}
	};

	/** Starts loading the data; a source with nothing to load keeps this empty. */
	protected void load()
	{
	}

	/** Hook for subclasses that set up their data while they are constructed. */
	protected void initialize()
	{
	}

	/** Whether the data has been loaded. */
	public boolean isLoaded()
	{
		// Stays false unless a subclass overrides it, in which case add never calls a new listener
		// at once.
		return false;
	}

	/** Whether save requests are carried out. */
	protected boolean isSaveEnabled()
	{
		return true;
	}

	/** The listeners told by {@link #notifyDataChanged()}. */
	public final List<ActionListener> getListeners()
	{
		return listeners;
	}

	/** Tells every listener that the data was loaded or changed. */
	protected final void notifyDataChanged()
	{
		// The copy-on-write list iterates over a snapshot, so listeners added or removed by a
		// callback do not change this round.
		for (ActionListener listener : listeners)
		{
			listener.onAction();
		}
	}
}

/*
 * Leaves both loading and the loaded check to the subclass. Once a subclass calls onLoaded,
 * listeners hear of it through DataSource's notifyDataChanged.
 */
package com.ucweb.data;

/**
 * A data source whose loaded state is worked out by the subclass, which reports through
 * {@link #onLoaded()} once it is loaded.
 */
public abstract class LoadableData extends DataSource
{
	@Override
	protected abstract void load();

	@Override
	public abstract boolean isLoaded();

	/** Tells the listeners that the data is loaded. */
	protected final void onLoaded()
	{
		notifyDataChanged();
	}
}

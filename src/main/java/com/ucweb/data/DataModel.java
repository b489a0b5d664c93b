/*
 * Gives each model its own dispatcher and sends change events through it, each with the model as
 * its source.
 */
package com.ucweb.data;

import com.ucweb.base.event.core.EventDispatcher;

/**
 * Base of the models that tell their listeners which part of them changed, by an event id.
 */
public abstract class DataModel
{
	private final EventDispatcher<DataModel, Object> dispatcher = new EventDispatcher<DataModel, Object>();

	/** The dispatcher whose listeners receive this model's change events. */
	public final EventDispatcher<DataModel, Object> getDispatcher()
	{
		return dispatcher;
	}

	/** Sends change event id, with this model as its source. */
	protected final void notifyChanged(int id)
	{
		// Listeners get only the id to tell which part changed.
		dispatcher.dispatch(this, id, null);
	}
}

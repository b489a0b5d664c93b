/*
 * A subclass names its data source classes with bindModels, reads their state with areModelsLoaded
 * and waits for them with loadModels; the three share the models array, so bindModels must run
 * first. Sources are always fetched from the ServiceLocator by class, never kept here. Events sent
 * through notifyEvent reach whoever subscribed to getEventBus.
 */
package com.ucweb.ui.model;

import com.ucweb.base.event.core.EventDispatcher;
import com.ucweb.base.event.listener.ActionListener;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.data.DataSource;

/**
 * Base of the models behind the boost and clean screens. It sends the model's events to its
 * listeners, with the model as the source, and waits for the data sources the model depends on.
 */
public abstract class BaseModel
{
	private final EventDispatcher<Object, Object> eventBus = new EventDispatcher<Object, Object>();
	/**
	 * Empty until bindModels runs, so areModelsLoaded is true and loadModels tells its listener at
	 * once.
	 */
	private Class<?>[] models = new Class<?>[0];

	/** The listeners of this model's events. */
	public final EventDispatcher<Object, Object> getEventBus()
	{
		return eventBus;
	}

	protected final void notifyEvent(int id, Object args)
	{
		eventBus.dispatch(this, id, args);
	}

	/**
	 * Names the data sources, looked up in the ServiceLocator, that this model depends on. Looking
	 * them up creates those not created yet.
	 */
	protected final void bindModels(Class<?>... models)
	{
		this.models = models;
		for (Class<?> model : models)
		{
			ServiceLocator.get(model);
		}
	}

	protected final boolean areModelsLoaded()
	{
		for (Class<?> model : models)
		{
			// The cast requires every bound class to resolve to a DataSource.
			if (!((DataSource) ServiceLocator.get(model)).isLoaded())
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Tells the listener once, when every bound data source has loaded; at once if they already
	 * have.
	 */
	protected final void loadModels(final ActionListener listener)
	{
		final ActionListener waiter = new ActionListener()
		{
			// Guards against a second call, as several sources and the final call in loadModels
			// may all reach the waiter.
			private boolean told;

			@Override
			public void onAction()
			{
				if (!told && areModelsLoaded())
				{
					told = true;
					// The waiter leaves every source's list, so later loads never call it again.
					for (Class<?> model : models)
					{
						((DataSource) ServiceLocator.get(model)).getListeners().remove(this);
					}
					listener.onAction();
				}
			}
		};

		for (Class<?> model : models)
		{
			// Once everything has loaded the waiter has already told the listener, so the
			// remaining sources need no listener.
			if (areModelsLoaded())
			{
				break;
			}
			// A loaded source calls the waiter as soon as it is added.
			((DataSource) ServiceLocator.get(model)).getListeners().add(waiter);
		}
		// Covers the case where no source called the waiter, such as none bound or all loaded
		// before the loop; after an earlier call it does nothing.
		waiter.onAction();
	}
}

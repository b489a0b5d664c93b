/*
 * Brackets a component's hooks between two App.registerReceiver calls: attach registers first and
 * then runs onCreate and onStart, and detach runs onStop and onDestroy before deregistering.
 */
package com.ucweb.base.app;

/**
 * A component without an activity, such as a receiver or a service delegate. While attached it
 * keeps the app created, and the hooks run inside that span.
 */
public class ComponentLifecycle
{
	/**
	 * Passed to App.createCallback on every attach, not only the first.
	 */
	private final Class<? extends AppCallback> callbackType;

	/**
	 * The callback type is registered on the first attach, so a component that is only constructed
	 * (as a host does with the receivers it declares) claims no process callback.
	 */
	public ComponentLifecycle(Class<? extends AppCallback> callbackType)
	{
		this.callbackType = callbackType;
	}

	/**
	 * Registers the callback type, which must match any callback already created. App is told
	 * next, so the app is created before onCreate runs.
	 */
	final void attach()
	{
		App.createCallback(callbackType);
		App.registerReceiver(this, true);
		// onCreate and onStart always run as a pair, so a component is never created without also
		// being started.
		onCreate();
		onStart();
	}

	/**
	 * App is told last, so the hooks run before the app may be destroyed.
	 */
	final void detach()
	{
		onStop();
		onDestroy();
		App.registerReceiver(this, false);
	}

	protected void onCreate()
	{
	}

	protected void onStart()
	{
	}

	protected void onStop()
	{
	}

	protected void onDestroy()
	{
	}
}

/*
 * Maps the four lifecycle reports that App makes onto two layers of hooks, all empty by default,
 * so a subclass overrides only what it needs.
 */
package com.ucweb.base.app;

/**
 * The process's callback, one per process, created by App from the type the first component
 * names. App reports the app's lifecycle through the package methods, and subclasses override the
 * protected hooks. Base work runs before the process's own on create and start, and after it on
 * destroy.
 */
public abstract class AppCallback
{
	protected AppCallback()
	{
	}

	final void onAppCreate()
	{
		onCreate();
		onProcessCreate();
	}

	/**
	 * Starting the app reaches subclasses as onResume then onProcessStart; a later pause calls
	 * onPause alone, with no process-level hook.
	 */
	final void onAppStart()
	{
		onResume();
		onProcessStart();
	}

	final void onAppPause()
	{
		onPause();
	}

	final void onAppDestroy()
	{
		onProcessStop();
		onDestroy();
	}

	protected void onCreate()
	{
	}

	protected void onResume()
	{
	}

	protected void onPause()
	{
	}

	protected void onDestroy()
	{
	}

	protected void onProcessCreate()
	{
	}

	protected void onProcessStart()
	{
	}

	protected void onProcessStop()
	{
	}

	/**
	 * Runs on the crashing thread, just before App kills the process.
	 */
	protected void onUncaughtException(Thread thread, Throwable ex)
	{
	}
}

/*
 * Keeps at most one USER_PRESENT receiver, tracked in two static fields, and on each unlock asks
 * the MemoryInfoLoader from the ServiceLocator to refresh. register and unregister are
 * synchronized on the class, so the two fields change together.
 */
package com.ucweb.master.utils.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.main.page.info.MemoryInfoLoader;

/**
 * While registered, reloads the main page's storage figures each time the user unlocks the
 * phone.
 */
public final class UserPresentReceiver extends BroadcastReceiver
{
	private static UserPresentReceiver registered;
	private static Context registeredOn;

	/**
	 * Registers one receiver on the application context; a second call does nothing.
	 */
	public static synchronized void register(Context context)
	{
		final Context app = context.getApplicationContext();
		// Compared by identity of the application context, so calls from any activity or service
		// of the app count as the same registration.
		if (registeredOn != app)
		{
			registered = new UserPresentReceiver();
			registeredOn = app;
			app.registerReceiver(registered, new IntentFilter(Intent.ACTION_USER_PRESENT));
		}
	}

	public static synchronized void unregister(Context context)
	{
		// Unregisters only when the registration was made on this context's application context.
		// Otherwise it does nothing, including when nothing is registered, because registeredOn is
		// then null.
		if (registeredOn == context.getApplicationContext())
		{
			registeredOn.unregisterReceiver(registered);
			registered = null;
			registeredOn = null;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		ServiceLocator.get(MemoryInfoLoader.class).refresh();
	}
}

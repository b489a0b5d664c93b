/*
 * A ComponentLifecycle with service hooks; by default start commands return START_STICKY and
 * binding returns no binder.
 */
package com.ucweb.base.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class ServiceDelegate extends ComponentLifecycle
{
	public ServiceDelegate(Class<? extends AppCallback> callbackType)
	{
		super(callbackType);
	}

	protected int onCommand(Intent intent, int flags, int startId)
	{
		return Service.START_STICKY;
	}

	protected IBinder onBindService()
	{
		return null;
	}
}

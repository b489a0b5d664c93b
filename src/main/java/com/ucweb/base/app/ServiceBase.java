/*
 * Forwards Service create, destroy, start and bind to a ServiceDelegate. createDelegate builds it
 * during field initialization, so implementations must not rely on subclass fields.
 */
package com.ucweb.base.app;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.ucweb.base.util.VersionCheck;

public abstract class ServiceBase extends Service
{
	private static int notificationId = 1;

	private final ServiceDelegate delegate = createDelegate();

	protected abstract ServiceDelegate createDelegate();

	protected boolean shouldRunForeground()
	{
		return false;
	}

	@Override
	public final void onCreate()
	{
		Object[] args = { this };
		
		// Only below API 18, and only when the subclass asks, each created service runs in the
		// foreground with an empty Notification and a fresh id, starting at 2.
		if (shouldRunForeground() && !VersionCheck.isAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2))
			startForeground(++notificationId, new Notification());

		delegate.attach();
	}

	@Override
	public final void onDestroy()
	{
		Object[] args = { this };

		delegate.detach();
	}

	@Override
	public final int onStartCommand(final Intent intent, int flags, int startId)
	{
		Object[] args = { this, intent };
		
		return delegate.onCommand(intent, flags, startId);
	}

	@Override
	public final IBinder onBind(Intent intent)
	{
		Object[] args = { this, intent };
		
		return delegate.onBindService();
	}
}

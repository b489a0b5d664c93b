/*
 * Tracks a binding and the binder it yields: connect binds once, onServiceConnected stores the
 * binder and tells the channel and then the listeners, and disconnect or a lost service drops the
 * binder, telling the channel first.
 */
package com.ucweb.base.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ucweb.base.AppContext;
import com.ucweb.base.event.listener.ActionListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Binds to one service of this app. Listeners hear each time the connection comes up; an attached
 * IpcChannel learns of it first, so its waiting messages go out before the listeners run.
 */
public class ServiceConnector implements ServiceConnection
{
	private final Class<?> serviceClass;
	private final Listeners listeners = new Listeners();
	/**
	 * Non-null exactly while the service is connected; isConnected reads it.
	 */
	private IBinder binder;
	/**
	 * Holds the result of bindService, so a refused bind leaves it false and connect can try
	 * again.
	 */
	private boolean bound;

	/**
	 * Set by IpcChannel.attachConnector.
	 */
	IpcChannel channel;

	public ServiceConnector(Class<?> serviceClass)
	{
		this.serviceClass = serviceClass;
	}

	/**
	 * Binds (creating the service if needed); does nothing while already bound.
	 */
	public final void connect()
	{
		if (!bound)
		{
			final Context context = AppContext.getAppContext();
			bound = context.bindService(new Intent(context, serviceClass), this, Context.BIND_AUTO_CREATE);
		}
	}

	public final void disconnect()
	{
		if (bound)
		{
			bound = false;
			// Comes before unbinding because Android does not call onServiceDisconnected for an
			// unbind, so without it the channel would never send DISCONNECT.
			dropBinder();
			AppContext.getAppContext().unbindService(this);
		}
	}

	public final boolean isConnected()
	{
		return binder != null;
	}

	public final Listeners getListeners()
	{
		return listeners;
	}

	final IBinder getBinder()
	{
		return binder;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service)
	{
		binder = service;
		// Read once, so a channel detaching meanwhile is not called after the check.
		final IpcChannel target = channel;
		if (target != null)
		{
			target.onConnected(service);
		}
		listeners.notifyListeners();
	}

	/**
	 * The service process went away; the binding stays, so onServiceConnected follows when it comes
	 * back.
	 */
	@Override
	public final void onServiceDisconnected(ComponentName name)
	{
		dropBinder();
	}

	private void dropBinder()
	{
		// Acts only while a binder is held, so a lost service followed by disconnect tells the
		// channel once.
		if (binder != null)
		{
			final IpcChannel target = channel;
			if (target != null)
			{
				target.onDisconnected();
			}
			binder = null;
		}
	}

	/**
	 * Connection listeners; a listener may remove itself while being called.
	 */
	public static final class Listeners
	{
		private final CopyOnWriteArrayList<ActionListener> listeners = new CopyOnWriteArrayList<ActionListener>();

		public void addListener(ActionListener listener)
		{
			// A listener added twice is kept once; equality is by equals.
			listeners.addIfAbsent(listener);
		}

		public void removeListener(ActionListener listener)
		{
			listeners.remove(listener);
		}

		void notifyListeners()
		{
			for (ActionListener listener : listeners)
			{
				listener.onAction();
			}
		}
	}
}

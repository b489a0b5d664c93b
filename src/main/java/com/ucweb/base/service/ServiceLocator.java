/*
 * One static map from Class to instance backs every lookup: get fills it lazily through create,
 * register overwrites entries, and unregister removes them by instance type.
 */
package com.ucweb.base.service;

import android.content.Context;

import com.ucweb.base.AppContext;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Process-wide registry of services, one instance per class. A service asked for before anyone
 * registered it is created on first use through its no-argument constructor (private and protected
 * ones included), or through a constructor taking the application Context.
 */
public final class ServiceLocator
{
	private static final HashMap<Class<?>, Object> services = new HashMap<Class<?>, Object>();

	private ServiceLocator()
	{
	}

	/**
	 * Returns the instance of the class, creating it on the first call. The lock is held while the
	 * constructor runs, so a service that looks up other services in its constructor still gets the
	 * one shared instance of each.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T get(Class<T> type)
	{
		synchronized (services)
		{
			Object service = services.get(type);
			if (service == null)
			{
				service = create(type);
				// Nothing is stored when create throws, so a later get tries again.
				services.put(type, service);
			}
			return (T) service;
		}
	}

	/**
	 * Same as get.
	 */
	public static <T> T getService(Class<T> type)
	{
		return get(type);
	}

	/**
	 * Makes sure the service exists (and its class is initialised) before the caller goes on.
	 */
	public static void require(Class<?> type)
	{
		get(type);
	}

	/**
	 * Registers the instance under its own class, replacing whatever was there, so the latest owner
	 * wins; scope is that owner (for example the view that fills the instance). Returns the instance.
	 */
	public static <T> T register(Object scope, T instance)
	{
		synchronized (services)
		{
			// The key is the instance's runtime class, so a subclass instance is not returned by a
			// get for its base class, which would create a separate base instance.
			services.put(instance.getClass(), instance);
		}
		return instance;
	}

	/**
	 * Forgets every service that is an instance of the type, so the next get creates it again.
	 */
	public static void unregister(Class<?> type)
	{
		synchronized (services)
		{
			for (Iterator<Object> it = services.values().iterator(); it.hasNext();)
			{
				// Matches by instance type, so unregistering a base class also drops registered
				// subclasses.
				if (type.isInstance(it.next()))
				{
					it.remove();
				}
			}
		}
	}

	private static Object create(Class<?> type)
	{
		try
		{
			Constructor<?> constructor;
			Object[] args;
			try
			{
				// The no-argument constructor is tried first, and the Context one is used only if
				// there is none.
				constructor = type.getDeclaredConstructor();
				args = new Object[0];
			}
			catch (NoSuchMethodException e)
			{
				constructor = type.getDeclaredConstructor(Context.class);
				// If there is no Context constructor either, this throw reaches the outer catch
				// and becomes an IllegalStateException.
				args = new Object[] {AppContext.getAppContext()};
			}
			constructor.setAccessible(true);
			return constructor.newInstance(args);
		}
		catch (InvocationTargetException e)
		{
			// The constructor's own exception becomes the cause, not the reflective wrapper.
			throw new IllegalStateException("cannot create " + type.getName(), e.getCause());
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException("cannot create " + type.getName(), e);
		}
	}
}

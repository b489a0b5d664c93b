/*
 * Finds a constructor or public method whose parameter types accept the given arguments, using
 * matches, and calls it by reflection. Constructors are made accessible first. Failures are
 * reported and give null when constructing, but are thrown as RuntimeException for method calls.
 */
package com.ucweb.base.util;

import com.ucweb.base.Assertions;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reflection helpers: creates objects whose constructors may be protected or private, and calls
 * methods by name.
 */
public final class Instantiator
{
	private Instantiator()
	{
	}

	/**
	 * Calls the no-argument constructor, whatever its access. Null when it is missing or throws.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T newInstance(Class<T> type)
	{
		// An empty argument array matches only a constructor with no parameters.
		return (T) construct(type, new Object[0]);
	}

	/**
	 * Loads the class by name and calls the constructor that takes args. Null on any failure.
	 */
	public static Object newInstance(String className, Object... args)
	{
		try
		{
			return construct(Class.forName(className), args);
		} catch (ClassNotFoundException e)
		{
			Assertions.report(e);
			return null;
		}
	}

	private static Object construct(Class<?> type, Object[] args)
	{
		// getDeclaredConstructors has no fixed order, so when several constructors accept the
		// arguments, which one is used is not fixed either.
		for (Constructor<?> constructor : type.getDeclaredConstructors())
		{
			if (!matches(constructor.getParameterTypes(), args))
				continue;

			try
			{
				constructor.setAccessible(true);
				// An exception thrown by the constructor itself arrives wrapped, and is reported
				// and gives null like any other failure.
				return constructor.newInstance(args);
			} catch (Exception e)
			{
				Assertions.report(e);
				return null;
			}
		}

		Assertions.report(new NoSuchMethodException(type.getName() + ".<init>"));
		return null;
	}

	/**
	 * Calls the public method of that name whose parameters take args, and returns its result. A
	 * missing method or a failed call is thrown as a RuntimeException.
	 */
	public static Object invokeMethod(Object target, String name, Object... args)
	{
		for (Method method : target.getClass().getMethods())
		{
			if (!method.getName().equals(name) || !matches(method.getParameterTypes(), args))
				continue;

			try
			{
				// A public method of a non-public class, such as an annotation proxy's, needs it.
				method.setAccessible(true);
			} catch (RuntimeException ignored)
			{
			}

			try
			{
				return method.invoke(target, args);
			} catch (Exception e)
			{
				// The cause chain is kept, so a throw inside the method appears as an
				// InvocationTargetException inside this one.
				throw new RuntimeException(e);
			}
		}

		throw new RuntimeException(new NoSuchMethodException(name));
	}

	/**
	 * A null arg matches any object parameter. A primitive parameter takes its boxed value.
	 */
	private static boolean matches(Class<?>[] params, Object[] args)
	{
		if (params.length != args.length)
			return false;

		for (int i = 0; i < params.length; i++)
		{
			Class<?> param = params[i];
			if (args[i] == null)
			{
				if (param.isPrimitive())
					return false;
			}
			else
			{
				// The boxed type of a primitive is the class of an element read from its array.
				if (param.isPrimitive())
					param = Array.get(Array.newInstance(param, 1), 0).getClass();
				if (!param.isInstance(args[i]))
					return false;
			}
		}
		return true;
	}
}

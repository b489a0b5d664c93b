/*
 * A Closeable base with a static helper that closes any object that happens to be Closeable.
 */
package com.ucweb.base.event.core;

import java.io.Closeable;

/**
 * A resource a task holds until it finishes, freed by closing it.
 */
public abstract class ResourceReleaser implements Closeable
{
	/**
	 * Closes the resource when it is Closeable; null and failures to close are ignored.
	 */
	public static void release(Object resource)
	{
		if (!(resource instanceof Closeable))
			return;

		// Only Exception is caught, so an Error thrown by close still propagates.
		try
		{
			((Closeable) resource).close();
		} catch (Exception ignored)
		{
		}
	}
}

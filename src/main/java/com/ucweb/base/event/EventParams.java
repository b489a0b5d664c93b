/*
 * Keeps event values in a SparseArray keyed by int, and recycles instances through a shared list
 * guarded by its own lock, so several threads can obtain and recycle.
 */
package com.ucweb.base.event;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Int-keyed values handed along with an event. Instances come from a small pool: obtain() takes
 * one and recycle() empties it and gives it back, so it must not be used after that.
 */
public final class EventParams
{
	/**
	 * At most ten idle instances are kept; a recycle beyond that leaves the instance to the
	 * garbage collector.
	 */
	private static final int POOL_SIZE = 10;
	private static final ArrayList<EventParams> pool = new ArrayList<EventParams>(POOL_SIZE);

	private final SparseArray<Object> values = new SparseArray<Object>();

	private EventParams()
	{
	}

	public static EventParams obtain()
	{
		synchronized (pool)
		{
			final int size = pool.size();
			// Takes the most recently recycled instance, whose values recycle already cleared.
			if (size > 0)
				return pool.remove(size - 1);
		}
		return new EventParams();
	}

	public EventParams put(int key, Object value)
	{
		values.put(key, value);
		return this;
	}

	/**
	 * The cast is unchecked, so a wrong type fails where the caller uses the value.
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(int key)
	{
		return (T) values.get(key);
	}

	/**
	 * The default is returned only for a key that was never put; a key put with null gives null.
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(int key, T defaultValue)
	{
		return (T) values.get(key, defaultValue);
	}

	/**
	 * Null params give the default.
	 */
	public static <T> T get(EventParams params, int key, T defaultValue)
	{
		return params == null ? defaultValue : params.get(key, defaultValue);
	}

	/**
	 * A second recycle of the same instance does not put it in the pool twice.
	 */
	public void recycle()
	{
		values.clear();
		synchronized (pool)
		{
			// contains compares by identity here, since equals is not overridden, and it scans at
			// most ten entries.
			if (pool.size() < POOL_SIZE && !pool.contains(this))
				pool.add(this);
		}
	}
}

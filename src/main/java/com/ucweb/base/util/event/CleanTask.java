/*
 * Keeps a list of listeners without duplicates and calls each one's onAction when dispatched.
 */
package com.ucweb.base.util.event;

import com.ucweb.base.event.listener.ActionListener;

import java.util.ArrayList;

/**
 * Tells its listeners that a clean has been done.
 */
public class CleanTask
{
	private final ArrayList<ActionListener> listeners = new ArrayList<ActionListener>();

	public void register(ActionListener listener)
	{
		// contains uses equals, so an equal listener is added only once.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	/**
	 * A null task, one nobody has asked for yet, has no listeners to tell.
	 */
	public static void dispatch(CleanTask task)
	{
		if (task == null)
			return;

		// Iterates over a copy, so a listener that registers another during dispatch does not
		// disturb the loop; the new listener is first called on the next dispatch.
		for (ActionListener listener : new ArrayList<ActionListener>(task.listeners))
			listener.onAction();
	}
}

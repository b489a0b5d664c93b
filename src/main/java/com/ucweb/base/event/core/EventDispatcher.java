/*
 * Holds listeners in a CopyOnWriteArrayList, so listeners can be added and removed from any thread
 * while a dispatch walks a snapshot taken when it starts.
 */
package com.ucweb.base.event.core;

import com.ucweb.base.event.listener.EventListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps a list of listeners and hands each event to them on the calling thread.
 */
public class EventDispatcher<S, A>
{
	private final CopyOnWriteArrayList<EventListener<? super S, ? super A>> listeners =
			new CopyOnWriteArrayList<EventListener<? super S, ? super A>>();

	/**
	 * A listener already added is not added a second time.
	 */
	public final void addListener(EventListener<? super S, ? super A> listener)
	{
		// Null is ignored; duplicates are judged by equals.
		if (listener != null)
			listeners.addIfAbsent(listener);
	}

	public final void removeListener(EventListener<? super S, ? super A> listener)
	{
		listeners.remove(listener);
	}

	public final void removeAllListeners()
	{
		listeners.clear();
	}

	/**
	 * Same effect as removeAllListeners.
	 */
	public final void clear()
	{
		listeners.clear();
	}

	/**
	 * Calls the listeners in the order they were added. One added during the dispatch gets only
	 * later events, and one removed during it is not called any more.
	 */
	public final void dispatch(S source, int id, A args)
	{
		for (EventListener<? super S, ? super A> listener : listeners)
		{
			// The snapshot still holds listeners removed since the loop began, and this live check
			// skips them; listeners added meanwhile are not in the snapshot at all.
			if (listeners.contains(listener))
				listener.onEvent(source, id, args);
		}
	}

	/**
	 * Dispatches an event that names no source.
	 */
	public final void dispatch(int id, A args)
	{
		dispatch(null, id, args);
	}

	/**
	 * Owners create their dispatcher on the first request for it; until then it is null and
	 * there is nobody to tell.
	 */
	public static <S, A> void dispatch(EventDispatcher<S, A> dispatcher, S source, int id, A args)
	{
		if (dispatcher != null)
			dispatcher.dispatch(source, id, args);
	}
}

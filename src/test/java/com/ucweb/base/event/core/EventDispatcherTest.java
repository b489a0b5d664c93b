/*
 * Checks that changing an EventDispatcher's listeners from inside a listener takes effect on the
 * current event for removals, while an added listener first hears the next event.
 */
package com.ucweb.base.event.core;

import static org.junit.Assert.assertEquals;

import com.ucweb.base.event.listener.EventListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcherTest
{
	final EventDispatcher<Object, Object> dispatcher = new EventDispatcher<Object, Object>();
	final List<String> calls = new ArrayList<String>();

	EventListener<Object, Object> recorder(final String name)
	{
		return new EventListener<Object, Object>()
		{
			@Override
			public void onEvent(Object source, int id, Object args)
			{
				calls.add(name + id);
			}
		};
	}

	@Test
	public void listenersChangedDuringDispatchTakeEffectAtOnceForRemovalAndNextEventForAddition()
	{
		final EventListener<Object, Object> removed = recorder("removed");
		final EventListener<Object, Object> added = recorder("added");
		dispatcher.addListener(new EventListener<Object, Object>()
		{
			@Override
			public void onEvent(Object source, int id, Object args)
			{
				calls.add("first" + id);
				dispatcher.removeListener(removed);
				dispatcher.addListener(added);
			}
		});
		dispatcher.addListener(removed);
		// Added a second time, yet the expected list shows no call to it at all after the single
		// removeListener in the first listener.
		dispatcher.addListener(removed);

		dispatcher.dispatch(1, null);
		dispatcher.dispatch(2, null);

		// Event 2 calls addListener(added) again, and added still hears event 2 only once.
		assertEquals("[first1, first2, added2]", calls.toString());
	}
}

package com.ucweb.base.event.listener;

/**
 * Told of an event by an EventDispatcher: who sent it, its id and its arguments.
 */
public interface EventListener<S, A>
{
	void onEvent(S source, int id, A args);
}

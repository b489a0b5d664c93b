/*
 * Keeps one int state and a listener list; StateNotifier is the inner handle that edits the list,
 * and setState tells listeners on the calling thread.
 */
package com.ucweb.base.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a lifecycle state and tells its listeners of every state set. It starts destroyed (6), so
 * the first valid transition is to create (1).
 */
public class AppStateMachine
{
	private int state = 6;
	private final ArrayList<StateTransitionChecker> listeners = new ArrayList<StateTransitionChecker>();
	private final StateNotifier notifier = new StateNotifier();

	public int getState()
	{
		return state;
	}

	/**
	 * Listeners are called on a copy of the list, so one may unregister itself while notified.
	 */
	public void setState(int state)
	{
		// The value is stored and announced as given, even when it equals the current state;
		// isValidTransition is not consulted here.
		this.state = state;

		for (StateTransitionChecker listener : new ArrayList<StateTransitionChecker>(listeners))
			listener.onStateChanged(state);
	}

	/**
	 * Returns the live list rather than a copy, so changes made through it skip the duplicate
	 * check in register.
	 */
	public List<StateTransitionChecker> getListeners()
	{
		return listeners;
	}

	public StateNotifier getStateNotifier()
	{
		return notifier;
	}

	/**
	 * Registers a listener once, however often it is registered.
	 */
	public final class StateNotifier
	{
		public void register(StateTransitionChecker listener)
		{
			if (!listeners.contains(listener))
				listeners.add(listener);
		}

		public void unregister(StateTransitionChecker listener)
		{
			listeners.remove(listener);
		}
	}
}

/*
 * Pairs an abstract state listener with a static check of whether one lifecycle state may follow
 * another.
 */
package com.ucweb.base.app;

/**
 * Listener of lifecycle states, and the table of valid transitions between them. States: 1
 * create, 2 start, 3 resume, 4 pause, 5 stop, 6 destroy.
 */
public abstract class StateTransitionChecker
{
	public abstract void onStateChanged(int state);

	/**
	 * Follows an activity's lifecycle: destroy leads to create, create to start or destroy, start
	 * to resume or stop, resume to pause, pause to resume or stop, stop to start or destroy.
	 */
	public static boolean isValidTransition(int from, int to)
	{
		// For example 4 to 5 (pause to stop) is valid, 4 to 1 is not, and a from value outside 1
		// to 6 allows nothing.
		switch (from)
		{
		case 1:
			return to == 2 || to == 6;
		case 2:
			return to == 3 || to == 5;
		case 3:
			return to == 4;
		case 4:
			return to == 3 || to == 5;
		case 5:
			return to == 2 || to == 6;
		case 6:
			return to == 1;
		default:
			return false;
		}
	}
}

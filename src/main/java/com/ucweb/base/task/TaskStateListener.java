/*
 * Subclasses the app's state checker only to receive its state changes, which onStateChanged drops
 * whatever their value.
 */
package com.ucweb.base.task;

import com.ucweb.base.app.StateTransitionChecker;

/**
 * BackgroundTask's listener of the app's state. Tasks outlive the app's components, so no state
 * ends or holds them.
 */
final class TaskStateListener extends StateTransitionChecker
{
	@Override
	public void onStateChanged(int state)
	{
	}
}

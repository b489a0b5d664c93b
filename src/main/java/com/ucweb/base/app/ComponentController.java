/*
 * Moves a component through numbered lifecycle states, ignoring any step that
 * StateTransitionChecker rejects, and reports each accepted step to App. It creates or checks the
 * shared AppCallback when constructed, and holds the Activity that AppContext exposes while this
 * component is current.
 */
package com.ucweb.base.app;

import android.app.Activity;

public class ComponentController
{
	public final AppStateMachine lifecycle = new AppStateMachine();

	final Activity activity;

	public ComponentController(Activity activity, Class<? extends AppCallback> callbackType)
	{
		App.createCallback(callbackType);
		this.activity = activity;
	}

	protected void onCreateReceived(ComponentController prevComponent)
	{
	}

	protected void onStartReceived()
	{
	}

	protected void onResumeReceived()
	{
	}
	
	protected void onPauseReceived()
	{
	}

	protected void onStopReceived()
	{
	}

	protected void onDestroyReceived()
	{
	}

	public final void transitionTo(int state)
	{
		if (!StateTransitionChecker.isValidTransition(lifecycle.getState(), state))
			return;

		switch (state)
		{
		case 1:
			// Captured before the dispatch, because the dispatch makes this component current.
			ComponentController prevComponent = App.getCurrentComponent();
			App.dispatchComponentState(this, state);

			onCreateReceived(prevComponent);
			lifecycle.setState(state);
			break;

		case 2:
		case 3:
			App.dispatchComponentState(this, state);

			if (state == 2)
				onStartReceived();
			else
				onResumeReceived();

			lifecycle.setState(state);
			break;

		case 4:
		case 5:
		case 6:
			// For pause, stop and destroy the order is reversed: the state and hook come first and
			// App last, so the app hears the change after the component.
			lifecycle.setState(state);

			switch (state)
			{
			case 4:
				onPauseReceived();
				break;

			case 5:
				onStopReceived();
				break;

			case 6:
				onDestroyReceived();
				break;
			}

			App.dispatchComponentState(this, state);
			break;
		}
	}
}

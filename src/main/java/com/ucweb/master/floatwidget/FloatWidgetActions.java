/*
 * Holds one EventDispatcher: dispatch sends an action id with this object as the source and no
 * arguments to every listener, and trackAction logs the id to StatReporter first.
 * FloatWidgetWindow and CircleStateListener both listen here, so an id sent by a view reaches
 * both.
 */
package com.ucweb.master.floatwidget;

import com.ucweb.base.event.core.EventDispatcher;
import com.ucweb.master.stat2.StatReporter;

/**
 * Links the float widget's views to the window that holds them: the views report here what the
 * user did, and the window and the circle hear it as state events.
 * <p>
 * Ids: 0 panel closed (back key or outside tap), 1 panel shown, 2 main screen opened, 3 main screen
 * opened from the panel icon, 4 add item tapped, 5 boost box opened, 6 circle tapped, 7 memory
 * usage changed.
 */
public final class FloatWidgetActions
{

	/** The panel is on screen; sent on each of its layouts. */
	public static final int PANEL_SHOWN = 1;
	/** The circle was tapped; the window opens the panel. */
	public static final int WIDGET_CLICKED = 6;
	/** Memory was freed elsewhere; the circle shows the usage again. */
	public static final int USAGE_CHANGED = 7;

	/**
	 * One dispatcher per instance; each listener hears every id and filters the ones it needs.
	 */
	private final EventDispatcher<FloatWidgetActions, Object> stateEvents =
			new EventDispatcher<FloatWidgetActions, Object>();

	private FloatWidgetActions()
	{
	}

	public final EventDispatcher<FloatWidgetActions, Object> getStateEvents()
	{
		return stateEvents;
	}

	/**
	 * Hands an action of the panel to the state listeners.
	 */
	public final void dispatch(final int action)
	{
		stateEvents.dispatch(this, action, null);
	}

	/**
	 * Records an action of the panel in the stats, then hands it on as dispatch does.
	 */
	public final void trackAction(final int action)
	{
		// The id is logged as text: action 4 is sent as "4" under the key "Action".
		StatReporter.logEventPairs("FloatWidget.Action", "Action", String.valueOf(action));
		dispatch(action);
	}

	public final void onWidgetClick()
	{
		dispatch(WIDGET_CLICKED);
	}

	/**
	 * Called after a boost outside the widget.
	 */
	public final void update()
	{
		// FloatWidgetWindow ignores this id, and CircleStateListener refreshes the circle on it.
		dispatch(USAGE_CHANGED);
	}

}

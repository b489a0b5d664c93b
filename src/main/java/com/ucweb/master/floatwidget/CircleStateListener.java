/*
 * Listener on FloatWidgetActions' state events that, for USAGE_CHANGED only, has the owning circle
 * update its usage.
 */
package com.ucweb.master.floatwidget;

import com.ucweb.base.event.listener.EventListener;

/**
 * Refreshes the circle's memory usage when FloatWidgetActions reports a change, while the circle is
 * on screen.
 */
final class CircleStateListener implements EventListener<Object, Object>
{
	final FloatWidgetCircle mOwner;

	CircleStateListener(final FloatWidgetCircle owner)
	{
		mOwner = owner;
	}

	@Override
	public final void onEvent(final Object source, final int id, final Object args)
	{
		// A null window token means the circle is not attached to a window, so the update is
		// skipped.
		if (id == FloatWidgetActions.USAGE_CHANGED && mOwner.getWindowToken() != null)
		{
			mOwner.updateUsage();
		}
	}
}

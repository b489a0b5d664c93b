/*
 * Runnable that updates the circle's usage, then reposts itself on the main handler.
 */
package com.ucweb.master.floatwidget;

import com.ucweb.base.MainHandler;

/**
 * The circle's refresh timer: reads the memory usage again and comes back a minute later, until
 * stopRefreshTimer removes it.
 */
final class CircleRefreshTask implements Runnable
{
	private final FloatWidgetCircle circle;

	CircleRefreshTask(final FloatWidgetCircle circle)
	{
		this.circle = circle;
	}

	@Override
	public final void run()
	{
		circle.updateUsage();
		// Reposts this same object, so removing it from the handler ends the chain.
		MainHandler.postDelayed(this, 60000L);
	}
}

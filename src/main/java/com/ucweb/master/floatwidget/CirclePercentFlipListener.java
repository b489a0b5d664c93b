/*
 * Animation listener that turns on the progress drawing of the circle's ring once the animation
 * ends; it does nothing at the start.
 */
package com.ucweb.master.floatwidget;

import com.ucweb.ui.flux.anim.FluxAnimationListener;

/**
 * The second half of the circle's flip: once the memory usage has turned in, the ring shows it
 * too.
 */
final class CirclePercentFlipListener extends FluxAnimationListener
{
	private final FloatWidgetCircle circle;

	CirclePercentFlipListener(final FloatWidgetCircle circle)
	{
		this.circle = circle;
	}

	@Override
	public final void onAnimEnd()
	{
		circle.mRingView.setShowProgress(true);
	}
}

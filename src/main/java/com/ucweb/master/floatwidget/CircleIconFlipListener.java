/*
 * Animation listener for the circle's logo: the logo view is made visible when the flip starts and
 * invisible when it ends, reaching the circle's mIconView through FluxViewHelper.
 */
package com.ucweb.master.floatwidget;

import android.view.View;

import com.ucweb.ui.flux.anim.FluxAnimationListener;
import com.ucweb.ui.flux.view.FluxViewHelper;

/**
 * The first half of the circle's flip: the logo turns away, and is hidden once it stands edge-on.
 */
final class CircleIconFlipListener extends FluxAnimationListener
{
	private final FloatWidgetCircle circle;

	CircleIconFlipListener(final FloatWidgetCircle circle)
	{
		this.circle = circle;
	}

	@Override
	public final void onStart()
	{
		// Shown at the start, so a flip after an earlier one begins with a visible logo.
		FluxViewHelper.setVisibility(circle.mIconView, View.VISIBLE);
	}

	@Override
	public final void onAnimEnd()
	{
		FluxViewHelper.setVisibility(circle.mIconView, View.INVISIBLE);
	}
}

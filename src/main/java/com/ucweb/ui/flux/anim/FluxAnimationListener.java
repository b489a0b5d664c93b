/*
 * Base listener with a forwarding chain: each long-form callback calls its shorter form, so a
 * subclass overrides the one level it needs and the rest stay no-ops. Overriding a longer form
 * without calling super cuts off the shorter forms below it.
 */
package com.ucweb.ui.flux.anim;

/**
 * Hears a flux animation start, advance and end. Override the form that suits: each callback
 * passes on to its shorter form (onAnimationStart to onStart(animation) to onStart(), and
 * onAnimationEnd to onEnd to onAnimEnd).
 */
public abstract class FluxAnimationListener
{
	public void onAnimationStart(FluxAnimation animation)
	{
		onStart(animation);
	}

	public void onStart(FluxAnimation animation)
	{
		onStart();
	}

	public void onStart()
	{
	}

	/** After each frame; values and targets already show it. */
	public void onAnimationUpdate(FluxAnimation animation)
	{
		onUpdate(animation);
	}

	public void onUpdate(FluxAnimation animation)
	{
	}

	/** finished is false when the animation was cancelled. */
	public void onAnimationEnd(FluxAnimation animation, boolean finished)
	{
		onEnd(animation, finished);
	}

	public void onEnd(FluxAnimation animation, boolean finished)
	{
		onAnimEnd();
	}

	public void onAnimEnd()
	{
	}
}

/*
 * Leaf of the flux animation tree with no target. begin resets the value to from, and each frame
 * stores the mix of from and to, which listeners read through the getters. Numbers are mixed as
 * floats and colors as ARGB Integers.
 */
package com.ucweb.ui.flux.anim;

/**
 * Animates a bare value between a start and an end value; listeners read it in onUpdate through
 * getIntValue or getFloatValue.
 */
public class FluxValueAnimator extends FluxAnimation<FluxValueAnimator>
{
	private final boolean color;
	/**
	 * With the defaults of 0 to 0, an unconfigured animator holds 0 throughout.
	 */
	private Object from = Integer.valueOf(0);
	private Object to = Integer.valueOf(0);
	private Object value = Integer.valueOf(0);

	private FluxValueAnimator(boolean color)
	{
		this.color = color;
	}

	/** A number animation. */
	public static FluxValueAnimator create()
	{
		return new FluxValueAnimator(false);
	}

	public static FluxValueAnimator ofFloat()
	{
		return create();
	}

	/** Animates between two ARGB colors. */
	public static FluxValueAnimator ofColor()
	{
		return new FluxValueAnimator(true);
	}

	public FluxValueAnimator from(Object start)
	{
		this.from = start;
		return this;
	}

	public FluxValueAnimator setStartValue(Object start)
	{
		return from(start);
	}

	public FluxValueAnimator to(Object end)
	{
		this.to = end;
		return this;
	}

	public FluxValueAnimator setEndValue(Object end)
	{
		return to(end);
	}

	public FluxValueAnimator addUpdateListener(FluxAnimationListener listener)
	{
		return listener(listener);
	}

	/** The start delay. */
	public FluxValueAnimator setOffset(long ms)
	{
		return delay(ms);
	}

	/** The current value, rounded; for a color animation the ARGB color. */
	public int getIntValue()
	{
		// Before the first frame the value is the Integer from; after it, a number animation holds
		// a Float. Math.round rounds half up, so 2.5 gives 3 and -2.5 gives -2.
		return value instanceof Integer ? ((Integer) value).intValue() : Math.round(((Number) value).floatValue());
	}

	public float getFloatValue()
	{
		return ((Number) value).floatValue();
	}

	@Override
	void begin()
	{
		// The reset happens on every run, so a restart never shows the previous run's end value
		// before its first frame.
		value = from;
	}

	@Override
	void frame(float fraction)
	{
		// For a color animation, from and to must be Integers, because ArgbEvaluator casts them.
		value = mix(from, to, fraction, color);
	}
}

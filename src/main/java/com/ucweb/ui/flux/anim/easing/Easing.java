/*
 * Hands out a new Interpolator on every call, mostly the platform's own classes, under several
 * names per curve: create, of, withFactor, decelerate(f), decelerateBy and easeOut(f) all give the
 * same factored deceleration, and easeIn maps onto accelerate. Only smooth and elastic compute
 * their curves here, in anonymous classes. Every curve maps 0 to 0 and 1 to 1; overshoot,
 * easeInOutBack and elastic leave the range in between.
 */
package com.ucweb.ui.flux.anim.easing;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

/**
 * Easing curves for flux animations. A factor sharpens the curve: accelerate(f) runs t^(2f) and
 * decelerate(f) 1 - (1 - t)^(2f); create, of and withFactor name the factored deceleration.
 */
public final class Easing
{
	private Easing()
	{
	}

	public static Interpolator create(float factor)
	{
		// Factor 1 gives the same curve as decelerate(); factor 2 gives 1 - (1 - t)^4.
		return new DecelerateInterpolator(factor);
	}

	public static Interpolator of(float factor)
	{
		return create(factor);
	}

	public static Interpolator withFactor(float factor)
	{
		return create(factor);
	}

	public static Interpolator accelerate()
	{
		// Default factor 1: t squared, so 0.5 gives 0.25.
		return new AccelerateInterpolator();
	}

	public static Interpolator accelerateBy(float factor)
	{
		return new AccelerateInterpolator(factor);
	}

	public static Interpolator decelerate()
	{
		// Default factor 1: 1 - (1 - t)^2, so 0.5 gives 0.75.
		return new DecelerateInterpolator();
	}

	public static Interpolator decelerate(float factor)
	{
		return new DecelerateInterpolator(factor);
	}

	public static Interpolator decelerateBy(float factor)
	{
		return decelerate(factor);
	}

	public static Interpolator easeIn()
	{
		return accelerate();
	}

	public static Interpolator easeIn(float factor)
	{
		return accelerateBy(factor);
	}

	public static Interpolator easeOut()
	{
		return decelerate();
	}

	public static Interpolator easeOut(float factor)
	{
		return decelerate(factor);
	}

	/** Slow at both ends. */
	public static Interpolator easeInOut()
	{
		return new AccelerateDecelerateInterpolator();
	}

	/** Smoothstep: 3t^2 - 2t^3. */
	public static Interpolator smooth()
	{
		return new Interpolator()
		{
			@Override
			public float getInterpolation(float t)
			{
				// At t = 0.25 this is 0.0625 × 2.5 = 0.15625; the slope 6t - 6t^2 is zero at both
				// ends.
				return t * t * (3f - 2f * t);
			}
		};
	}

	/** Passes the end by an amount that grows with tension, then settles back. */
	public static Interpolator overshoot(float tension)
	{
		return new OvershootInterpolator(tension);
	}

	/** Backs off first, then overshoots the end, both by tension. */
	public static Interpolator easeInOutBack(float tension)
	{
		return new AnticipateOvershootInterpolator(tension);
	}

	/** Springs past the end and swings around it; more oscillations for a higher factor. */
	public static Interpolator elastic(final float oscillations)
	{
		return new Interpolator()
		{
			@Override
			public float getInterpolation(float t)
			{
				// At t = 0 the product is 1 × 1 × 1, giving 0; at t = 1 the factor (1 - t) is 0,
				// giving exactly 1; in between 2^(-10t) damps the swing.
				return 1f - (float) (Math.pow(2.0, -10.0 * t) * Math.cos(t * oscillations * Math.PI)) * (1f - t);
			}
		};
	}

	public static Interpolator bounce()
	{
		return new BounceInterpolator();
	}
}

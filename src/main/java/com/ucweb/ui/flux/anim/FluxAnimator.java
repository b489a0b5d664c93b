/*
 * Leaf of the flux animation tree that writes one View property, or a background or text color, on
 * each target. At start, prepare claims each (target, property, color) triple, so only the
 * earliest leaf writes an explicit from value ahead of time. begin captures start and end values
 * for each target when the delay ends, frame mixes them for each eased fraction, and finish can
 * write the starts back. Values are boxed: Floats for properties, Integers for colors.
 */
package com.ucweb.ui.flux.anim;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * Animates one property of its target views. Property codes: 1 translation X, 2 translation Y,
 * 6 scale (both axes), 7 scale X, 9 rotation, 11 rotation Y, 12 scale Y, 13 alpha. A color
 * animation (colorTo) animates 1 the background color and 2 the text color instead.
 * <p>
 * Without a start value the animation starts from the current value; without an end value it
 * returns to rest (0, or 1 for scale and alpha).
 */
public class FluxAnimator extends FluxAnimation<FluxAnimator> implements Cloneable
{
	/** Fill mode that puts the start values back when the animation ends. */
	private static final int FILL_BACK = 1;

	/**
	 * Codes outside the listed ones read as 0 and are never written.
	 */
	final int property;
	Object from;
	Object to;
	/**
	 * Switches get, set, rest and mix to color handling for the same property code.
	 */
	boolean color;
	/**
	 * Any value other than FILL_BACK keeps the end values.
	 */
	private int fillMode = 2;
	/**
	 * Filled in begin for the current run; frame and finish index these three arrays together.
	 */
	private View[] views;
	private Object[] starts;
	private Object[] ends;

	FluxAnimator(int property, Object[] targets)
	{
		this.property = property;
		this.targets = targets;
	}

	public static FluxAnimator of(int property, Object... targets)
	{
		return new FluxAnimator(property, targets);
	}

	public static FluxAnimator create(int property, Object... targets)
	{
		return of(property, targets);
	}

	public FluxAnimator from(Object value)
	{
		this.from = value;
		return this;
	}

	public FluxAnimator setFrom(Object value)
	{
		return from(value);
	}

	/** The start value, from which the targets move back to rest unless to() is given. */
	public FluxAnimator value(Object value)
	{
		return from(value);
	}

	public FluxAnimator to(Object value)
	{
		this.to = value;
		return this;
	}

	public FluxAnimator setTo(Object value)
	{
		return to(value);
	}

	/** Animates to an ARGB color; see the property codes. */
	public FluxAnimator colorTo(Object color)
	{
		this.color = true;
		return to(color);
	}

	/** ValueAnimator.RESTART (1) or REVERSE (2), used when the animation repeats. */
	public FluxAnimator setRepeatMode(int mode)
	{
		this.repeatMode = mode;
		return this;
	}

	/** 2 keeps the end values when the animation ends; 1 puts the start values back. */
	public FluxAnimator setFillMode(int mode)
	{
		this.fillMode = mode;
		return this;
	}

	/** Stops a run and forgets the start and end values, so the next run starts from the current ones. */
	public FluxAnimator reset()
	{
		cancel();
		// Without from and to, the next begin reads the current values and moves the targets to
		// rest.
		from = null;
		to = null;
		return this;
	}

	/** A copy of this animation for one target, used by staggered sets. */
	final FluxAnimator copyFor(Object target, long extraDelay)
	{
		try
		{
			// The clone is shallow: the listener list and the from and to values are shared with
			// the template, so listeners added to the template hear every copy.
			FluxAnimator copy = (FluxAnimator) clone();
			copy.targets = new Object[] { target };
			// Keeps the template's own delay and adds the stagger offset.
			copy.delay = delay + extraDelay;
			// Cleared so the copy neither reports to the template's set nor reuses its clock;
			// schedule sets the parent afterwards.
			copy.parent = null;
			copy.animator = null;
			copy.started = false;
			return copy;
		} catch (CloneNotSupportedException e)
		{
			throw new AssertionError(e);
		}
	}

	@Override
	void prepare(List<Object[]> claimed)
	{
		for (Object target : runTargets())
		{
			// A target whose property an earlier leaf claimed is left alone, even when this leaf
			// has a from value.
			if (isClaimed(claimed, target))
				continue;
			// The claim is recorded even without a from value. A later leaf's from then cannot
			// jump the view while an earlier leaf will animate it from its current value.
			claimed.add(new Object[] { target, Integer.valueOf(property), Boolean.valueOf(color) });
			if (from != null)
				set((View) target, from);
		}
	}

	private boolean isClaimed(List<Object[]> claimed, Object target)
	{
		for (Object[] entry : claimed)
			if (entry[0] == target && ((Integer) entry[1]).intValue() == property && ((Boolean) entry[2]).booleanValue() == color)
				return true;
		return false;
	}

	@Override
	void begin()
	{
		Object[] all = runTargets();
		views = new View[all.length];
		starts = new Object[all.length];
		ends = new Object[all.length];
		for (int i = 0; i < all.length; i++)
		{
			views[i] = (View) all[i];
			// Captured only now, after the delay, so without a from value a later leaf starts
			// where an earlier one left the view.
			starts[i] = from != null ? from : get(views[i]);
			// Example: alpha from 0.2 with no to goes to 1, translation from 40 goes to 0, and a
			// color with no to keeps its start color.
			ends[i] = to != null ? to : rest(starts[i]);
		}
	}

	@Override
	void frame(float fraction)
	{
		for (int i = 0; i < views.length; i++)
			set(views[i], mix(starts[i], ends[i], fraction, color));
	}

	@Override
	void finish(boolean finished)
	{
		// Only on a normal end; a cancelled run keeps whatever frame it reached.
		if (finished && fillMode == FILL_BACK)
			for (int i = 0; i < views.length; i++)
				set(views[i], starts[i]);
		super.finish(finished);
	}

	private Object rest(Object start)
	{
		if (color)
			return start;
		// Scale, scale X, scale Y and alpha rest at 1; the others rest at 0.
		return Float.valueOf(property == 6 || property == 7 || property == 12 || property == 13 ? 1f : 0f);
	}

	private Object get(View view)
	{
		if (color)
		{
			// Text color needs a TextView target; the cast fails otherwise.
			if (property == 2)
				return Integer.valueOf(((TextView) view).getCurrentTextColor());
			Drawable background = view.getBackground();
			// A background that is not a plain ColorDrawable reads as color 0, and the animation
			// starts from that value.
			return Integer.valueOf(background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0);
		}
		switch (property)
		{
			case 1:
				return Float.valueOf(view.getTranslationX());
			case 2:
				return Float.valueOf(view.getTranslationY());
			case 6:
			case 7:
				// Uniform scale reads only the X axis.
				return Float.valueOf(view.getScaleX());
			case 9:
				return Float.valueOf(view.getRotation());
			case 11:
				return Float.valueOf(view.getRotationY());
			case 12:
				return Float.valueOf(view.getScaleY());
			case 13:
				return Float.valueOf(view.getAlpha());
			default:
				return Float.valueOf(0f);
		}
	}

	private void set(View view, Object value)
	{
		if (color)
		{
			// Colors are applied as ints, which mix produces as Integers.
			int argb = ((Number) value).intValue();
			if (property == 2)
				((TextView) view).setTextColor(argb);
			else
				view.setBackgroundColor(argb);
			return;
		}
		float v = ((Number) value).floatValue();
		switch (property)
		{
			case 1:
				view.setTranslationX(v);
				break;
			case 2:
				view.setTranslationY(v);
				break;
			// Code 6 writes one value to both axes.
			case 6:
				view.setScaleX(v);
				view.setScaleY(v);
				break;
			case 7:
				view.setScaleX(v);
				break;
			case 9:
				view.setRotation(v);
				break;
			case 11:
				view.setRotationY(v);
				break;
			case 12:
				view.setScaleY(v);
				break;
			case 13:
				view.setAlpha(v);
				break;
			default:
				break;
		}
	}
}

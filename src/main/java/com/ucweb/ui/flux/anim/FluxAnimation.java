/*
 * Base of a small animation tree. Leaves each play on their own ValueAnimator clock, and sets only
 * schedule them. start() on the outermost part works in passes: schedule fixes every leaf's
 * absolute offset, collect gathers the leaves, prepare applies explicit start values in offset
 * order, and play starts one clock per leaf with that offset as its start delay. Duration, easing
 * and targets are inherited at run time by walking parent links. Start and end reports climb from
 * leaves to sets through notifyStart, finish and childDone.
 */
package com.ucweb.ui.flux.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One timed part of a flux animation: an animator or a set of them. A duration, easing or target
 * list left unset is taken from the enclosing set, and the delay counts from that set's start.
 * Each animator plays through its own ValueAnimator. T is the concrete class, so calls chain.
 */
public abstract class FluxAnimation<T extends FluxAnimation<T>>
{
	/** Used when neither the part nor an enclosing set names a duration. */
	static final long DEFAULT_DURATION = 300;

	/**
	 * -1 means unset, so runDuration falls back to an enclosing set or DEFAULT_DURATION; 0 is a
	 * valid explicit duration.
	 */
	long duration = -1;
	long delay;
	TimeInterpolator interpolator;
	/**
	 * Null or empty defers to an enclosing set's targets; see runTargets.
	 */
	Object[] targets;
	int repeatMode = ValueAnimator.RESTART;
	final ArrayList<FluxAnimationListener> listeners = new ArrayList<FluxAnimationListener>();

	/** The set this part runs in; null when it was started on its own. */
	FluxAnimationSet parent;
	/** Start time in the current run, counted from start() of the outermost part. */
	long offset;
	/** True once the listeners were told of the start in the current run. */
	boolean started;
	/**
	 * For a leaf, this is the clock of the current run; it is non-null only while that run is
	 * live, which is what cancel() tests.
	 */
	ValueAnimator animator;
	/**
	 * Last eased fraction shown; play sets it to -1 so that onAnimationEnd can tell whether
	 * fraction 1 was already drawn.
	 */
	private float fraction;

	@SuppressWarnings("unchecked")
	final T self()
	{
		// The unchecked cast holds as long as each subclass passes itself as T, as FluxAnimator,
		// FluxAnimationSet and FluxValueAnimator do.
		return (T) this;
	}

	/**
	 * A negative value acts as unset, because runDuration only accepts values of 0 or more.
	 */
	public T duration(long ms)
	{
		this.duration = ms;
		return self();
	}

	public T setDuration(long ms)
	{
		return duration(ms);
	}

	/**
	 * Counted from the enclosing set's start, or from start() when alone. In a sequence the base
	 * is the latest end of the earlier parts.
	 */
	public T delay(long ms)
	{
		this.delay = ms;
		return self();
	}

	public T setDelay(long ms)
	{
		return delay(ms);
	}

	public T setStartDelay(long ms)
	{
		return delay(ms);
	}

	public T interpolator(TimeInterpolator easing)
	{
		this.interpolator = easing;
		return self();
	}

	public T setInterpolator(TimeInterpolator easing)
	{
		return interpolator(easing);
	}

	public T setEasing(TimeInterpolator easing)
	{
		return interpolator(easing);
	}

	public T withEasing(TimeInterpolator easing)
	{
		return interpolator(easing);
	}

	/**
	 * Duplicates are allowed, and a listener added twice is called twice.
	 */
	public T listener(FluxAnimationListener listener)
	{
		listeners.add(listener);
		return self();
	}

	public T addListener(FluxAnimationListener listener)
	{
		return listener(listener);
	}

	public T withListener(FluxAnimationListener listener)
	{
		return listener(listener);
	}

	/** Replaces the listeners with this one. */
	public T setListener(FluxAnimationListener listener)
	{
		listeners.clear();
		return listener(listener);
	}

	/**
	 * Starts this part on its own; a run of it still going is cancelled first. Explicit start
	 * values are put in place at once, so a delayed part does not show its rest value meanwhile;
	 * where several parts animate one property of one target, the earliest one sets it.
	 */
	public T start()
	{
		// Cancelling first keeps two clocks of this part from writing the same properties.
		cancel();
		// Started on its own, this part inherits nothing from a set it may also belong to.
		parent = null;
		// Offsets become times from now. For a set, schedule also builds the parts that collect
		// reads next, so it must run first.
		schedule(0);
		List<FluxAnimation<?>> leaves = new ArrayList<FluxAnimation<?>>();
		collect(leaves);
		// The sorted copy is only for prepare; play uses tree order. Collections.sort is stable,
		// so for equal offsets the first leaf in tree order claims a shared property.
		List<FluxAnimation<?>> byTime = new ArrayList<FluxAnimation<?>>(leaves);
		Collections.sort(byTime, new Comparator<FluxAnimation<?>>()
		{
			@Override
			public int compare(FluxAnimation<?> a, FluxAnimation<?> b)
			{
				return a.offset < b.offset ? -1 : (a.offset == b.offset ? 0 : 1);
			}
		});
		// Entries are {target, property code, color flag} triples shared by all leaves of this
		// run.
		List<Object[]> claimed = new ArrayList<Object[]>();
		for (FluxAnimation<?> leaf : byTime)
			leaf.prepare(claimed);
		// Each leaf's clock starts now and waits for its offset as start delay.
		for (FluxAnimation<?> leaf : leaves)
			leaf.play();
		return self();
	}

	/** Stops the run. Parts that had started end with finished false; the others stay silent. */
	public void cancel()
	{
		// The local copy and the cleared field make a second cancel a no-op. Listeners are removed
		// before ValueAnimator.cancel so that its end callback does not report a normal finish;
		// finish(false) reports the cancel instead.
		ValueAnimator running = animator;
		if (running == null)
			return;
		animator = null;
		running.removeAllListeners();
		running.removeAllUpdateListeners();
		running.cancel();
		finish(false);
	}

	/** Puts the run at its end values at once; listeners hear a start (if due) and a normal end. */
	public void end()
	{
		// ValueAnimator.end jumps to the last value and fires start (if not yet fired) and end,
		// which route through begin, step(1) and finish(true).
		if (animator != null)
			animator.end();
	}

	/** Fixes the start time of this run from the enclosing start; returns its end time. */
	long schedule(long start)
	{
		// Example: a leaf with delay 100 in a set starting at 50 gets offset 150 and, with
		// duration 300, returns 450.
		offset = start + delay;
		return offset + runDuration();
	}

	/** Adds the animated parts of this run, in order. */
	void collect(List<FluxAnimation<?>> out)
	{
		out.add(this);
	}

	/** Sets explicit start values before the delay runs out; see start(). */
	void prepare(List<Object[]> claimed)
	{
	}

	/** Called when the delay has run out, before the first frame. */
	void begin()
	{
	}

	/** Shows the eased fraction (0 at the start, 1 at the end). */
	void frame(float fraction)
	{
	}

	private void play()
	{
		// The clock runs from 0 to 1; subclasses turn the eased fraction into values in frame.
		final ValueAnimator clock = ValueAnimator.ofFloat(0f, 1f);
		clock.setDuration(runDuration());
		// The offset counts from start(), so the leaves of a whole tree line up through their
		// start delays alone.
		clock.setStartDelay(offset);
		clock.setRepeatMode(repeatMode);
		TimeInterpolator easing = runInterpolator();
		// Without an easing, the ValueAnimator default interpolator stays in place.
		if (easing != null)
			clock.setInterpolator(easing);
		clock.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator a)
			{
				// begin runs before notifyStart, so start listeners already see the run's prepared
				// values.
				begin();
				notifyStart();
			}

			@Override
			public void onAnimationEnd(Animator a)
			{
				// Cleared first, so a cancel() after this end does nothing.
				animator = null;
				// Easings such as elastic land near 1, the end value is shown exactly.
				if (fraction != 1f)
					step(1f);
				finish(true);
			}
		});
		clock.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator a)
			{
				step((Float) a.getAnimatedValue());
			}
		});
		// -1 is never a shown fraction, so if no frame arrived the end handler still draws
		// fraction 1 once.
		fraction = -1f;
		// Assigned before start, so the callbacks and cancel() see the running clock.
		animator = clock;
		clock.start();
	}

	private void step(float eased)
	{
		fraction = eased;
		frame(eased);
		for (int i = 0; i < listeners.size(); i++)
			listeners.get(i).onAnimationUpdate(this);
	}

	final long runDuration()
	{
		// The nearest explicit value wins: own, then each enclosing set's. A leaf without a
		// duration inside a set with 500 runs 500; with none set anywhere it runs 300.
		for (FluxAnimation<?> a = this; a != null; a = a.parent)
			if (a.duration >= 0)
				return a.duration;
		return DEFAULT_DURATION;
	}

	final TimeInterpolator runInterpolator()
	{
		for (FluxAnimation<?> a = this; a != null; a = a.parent)
			if (a.interpolator != null)
				return a.interpolator;
		return null;
	}

	/**
	 * An empty array also counts as unset. With no targets anywhere the result is empty, and a
	 * FluxAnimator touches nothing.
	 */
	final Object[] runTargets()
	{
		for (FluxAnimation<?> a = this; a != null; a = a.parent)
			if (a.targets != null && a.targets.length > 0)
				return a.targets;
		return new Object[0];
	}

	/** Tells the listeners that this part began, the enclosing sets first. */
	final void notifyStart()
	{
		// The started flag makes each part report its start once per run, even when several
		// children of a set begin.
		if (started)
			return;
		// Enclosing sets are told first, so a set's listeners hear its start before its first
		// child's listeners do.
		if (parent != null)
			parent.notifyStart();
		started = true;
		for (int i = 0; i < listeners.size(); i++)
			listeners.get(i).onAnimationStart(this);
	}

	/** Ends this part of the run and reports it to the enclosing set. */
	void finish(boolean finished)
	{
		// A part that never started ends without telling its listeners, but it still counts down
		// its set, so the set's remaining count can reach zero.
		FluxAnimationSet enclosing = parent;
		if (started)
		{
			started = false;
			for (int i = 0; i < listeners.size(); i++)
				listeners.get(i).onAnimationEnd(this, finished);
		}
		if (enclosing != null)
			enclosing.childDone(finished);
	}

	/** The value at fraction f between two numbers (a Float) or two colors (an Integer). */
	static Object mix(Object from, Object to, float f, boolean color)
	{
		// ArgbEvaluator blends each channel and expects Integer colors for from and to.
		if (color)
			return ArgbEvaluator.getInstance().evaluate(f, from, to);
		float a = ((Number) from).floatValue();
		// Linear in the eased fraction: from 10 to 30 at 0.25 gives 15. Fractions beyond 1 from
		// overshooting easings pass the end value.
		return a + (((Number) to).floatValue() - a) * f;
	}
}

/*
 * Composite node of the flux animation tree. It plays no clock of its own; in schedule it builds
 * its parts, links them to itself as parent and computes their offsets for its mode. Its start is
 * reported when a child's notifyStart climbs up to it, and its end comes from childDone counting
 * parts down to zero. cancel and end only forward to the current parts.
 */
package com.ucweb.ui.flux.anim;

import java.util.List;

/**
 * Plays flux animations together, one after another, or (stagger) one animation on each target in
 * turn. The set's duration, easing and targets serve the parts that set none; its delay delays
 * them all. It starts with its first part and ends with its last.
 */
public class FluxAnimationSet extends FluxAnimation<FluxAnimationSet>
{
	private static final int TOGETHER = 0;
	private static final int SEQUENCE = 1;
	private static final int STAGGER = 2;

	private final int mode;
	private final FluxAnimation<?>[] children;
	/**
	 * Used only in stagger mode: the gap in ms between consecutive targets.
	 */
	private final long step;
	/** The parts of the current run: the children, or the template's copies when staggered. */
	private FluxAnimation<?>[] parts;
	/**
	 * Parts of the current run that have not reported their end yet.
	 */
	private int remaining;
	/**
	 * True only if every part ended normally; one cancelled part makes the set end with false.
	 */
	private boolean allFinished;

	private FluxAnimationSet(int mode, FluxAnimation<?>[] children, long step)
	{
		this.mode = mode;
		this.children = children;
		this.step = step;
	}

	public static FluxAnimationSet together(FluxAnimation... animations)
	{
		return new FluxAnimationSet(TOGETHER, animations, 0);
	}

	/** Each part starts when the one before it has ended. */
	public static FluxAnimationSet sequence(FluxAnimation... animations)
	{
		return new FluxAnimationSet(SEQUENCE, animations, 0);
	}

	/** Plays template on each of the set's targets, each starting step ms after the one before. */
	public static FluxAnimationSet stagger(long step, FluxAnimator template)
	{
		// The template itself is never played; schedule makes one copy of it per target.
		return new FluxAnimationSet(STAGGER, new FluxAnimation<?>[] { template }, step);
	}

	public FluxAnimationSet targets(Object... targets)
	{
		this.targets = targets;
		return this;
	}

	public FluxAnimationSet setTargets(Object... targets)
	{
		return targets(targets);
	}

	/** The duration of the parts that set none. */
	public FluxAnimationSet setChildDuration(long ms)
	{
		return duration(ms);
	}

	public FluxAnimationSet length(long ms)
	{
		return duration(ms);
	}

	@Override
	public void cancel()
	{
		// Before the first run parts is null, and nothing happens.
		if (parts != null)
			for (FluxAnimation<?> part : parts)
				part.cancel();
	}

	@Override
	public void end()
	{
		if (parts != null)
			for (FluxAnimation<?> part : parts)
				part.end();
	}

	@Override
	long schedule(long start)
	{
		offset = start + delay;
		if (mode == STAGGER)
		{
			// Targets come from this set or from further up; each copy replaces the template's own
			// targets.
			Object[] all = runTargets();
			parts = new FluxAnimation<?>[all.length];
			for (int i = 0; i < all.length; i++)
				parts[i] = ((FluxAnimator) children[0]).copyFor(all[i], i * step);
		} else
		{
			parts = children.clone();
		}
		remaining = parts.length;
		allFinished = true;
		// An empty set has no child to start or end it, so it reports both at once.
		if (remaining == 0)
		{
			notifyStart();
			finish(true);
		}
		long end = offset;
		for (FluxAnimation<?> part : parts)
		{
			part.parent = this;
			// In a sequence each part starts at the latest end so far: durations 200 and 300 from
			// offset 0 give offsets 0 and 200 and a set end of 500. In the other modes every part
			// starts at the set's offset.
			long partEnd = part.schedule(mode == SEQUENCE ? end : offset);
			// The set's end is its latest part end, which an enclosing sequence uses as the next
			// start.
			end = Math.max(end, partEnd);
		}
		return end;
	}

	@Override
	void collect(List<FluxAnimation<?>> out)
	{
		for (FluxAnimation<?> part : parts)
			part.collect(out);
	}

	/** Counts the parts down; the set ends with the last one. */
	final void childDone(boolean finished)
	{
		allFinished &= finished;
		// Cancelled parts count down too, so a cancelled set still reports its end once.
		if (--remaining == 0)
			finish(allFinished);
	}
}

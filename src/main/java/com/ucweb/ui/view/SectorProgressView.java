/*
 * Two value animators drive the arc: spinner turns its start angle once per second and starts
 * itself again while spinning is set, and closer grows its sweep to 360 degrees, then marks the
 * view completed and runs the task stored by then(). The usual order is startSpinning, complete,
 * then; reset returns to the empty state at any point. onDraw only places and draws the arc whose
 * angles the animators change.
 */
package com.ucweb.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ucweb.ui.flux.anim.FluxAnimation;
import com.ucweb.ui.flux.anim.FluxAnimationListener;
import com.ucweb.ui.flux.anim.FluxValueAnimator;
import com.ucweb.ui.shape.ArcShape;

/**
 * An indeterminate progress: a quarter arc that turns round the centre until the work is done,
 * then closes into a full ring. The arc is drawn in the largest centred square inside the padding;
 * callers style it through {@link #arc}.
 */
public class SectorProgressView extends View
{
	/** Twelve o'clock, where the arc starts. */
	private static final float START_ANGLE = -90f;
	/**
	 * A quarter of the circle, shown while turning.
	 */
	private static final float SPIN_SWEEP = 90f;
	/**
	 * One full turn, in milliseconds; half of it is the shortest turn that may start the next.
	 */
	private static final long TURN_DURATION = 1000;
	/**
	 * Time to close the arc, in milliseconds, from whatever its sweep is.
	 */
	private static final long CLOSE_DURATION = 300;

	/** The drawn arc. Its stroke width, colour and cap are set by the caller. */
	public final ArcShape arc = new ArcShape();

	private final FluxValueAnimator spinner;
	private final FluxValueAnimator closer;
	/**
	 * True between startSpinning and complete or reset; only then may a finished turn start the
	 * next.
	 */
	private boolean spinning;
	/** When the current turn began, in uptime milliseconds. */
	private long turnStart;
	/**
	 * Set when the close finishes, so a later then() runs its task at once.
	 */
	private boolean completed;
	private Runnable onComplete;

	public SectorProgressView(Context context)
	{
		super(context);
		// The arc reports its invalidations to this view through the callback; verifyDrawable
		// accepts it.
		arc.setCallback(this);

		// One turn per run; a run that ends normally starts the next one while spinning.
		spinner = FluxValueAnimator.create().from(Float.valueOf(0f)).to(Float.valueOf(360f))
				.duration(TURN_DURATION).interpolator(new LinearInterpolator());
		spinner.listener(new FluxAnimationListener()
		{
			@Override
			public void onStart()
			{
				turnStart = SystemClock.uptimeMillis();
			}

			@Override
			public void onUpdate(FluxAnimation animation)
			{
				// A value of 90 moves the start from twelve to three o'clock.
				arc.setStartAngle(START_ANGLE + spinner.getFloatValue());
			}

			@Override
			public void onEnd(FluxAnimation animation, boolean finished)
			{
				// With animations turned off a turn ends at once; the arc then stays where it is
				// rather than restarting without end.
				if (finished && spinning && SystemClock.uptimeMillis() - turnStart >= TURN_DURATION / 2)
				{
					// With the 1000 ms turn, a restart needs at least 500 ms since onStart.
					spinner.start();
				}
			}
		});

		// No from value here: complete() sets it to the sweep at that moment.
		closer = FluxValueAnimator.create().to(Float.valueOf(360f)).duration(CLOSE_DURATION);
		closer.listener(new FluxAnimationListener()
		{
			@Override
			public void onUpdate(FluxAnimation animation)
			{
				arc.setSweepAngle(closer.getFloatValue());
			}

			@Override
			public void onEnd(FluxAnimation animation, boolean finished)
			{
				if (finished)
				{
					// Only a close that runs to its end marks the view completed.
					completed = true;
					runOnComplete();
				}
			}
		});
		reset();
	}

	/**
	 * Stops any run and empties the arc, back at twelve o'clock. A pending then() is dropped.
	 */
	public final void reset()
	{
		// The flags and task are cleared before the cancels, so no end callback they raise can
		// restart the turn or run a task.
		spinning = false;
		completed = false;
		onComplete = null;
		spinner.cancel();
		closer.cancel();
		arc.setStartAngle(START_ANGLE);
		arc.setSweepAngle(0f);
	}

	/**
	 * Shows the quarter arc and turns it until the animator is cancelled or complete() is called.
	 */
	public final void startSpinning()
	{
		spinning = true;
		completed = false;
		// The sweep is set before the start, so the first frame already shows the quarter arc.
		arc.setSweepAngle(SPIN_SWEEP);
		spinner.start();
	}

	/**
	 * The animator that turns the arc; cancelling it stops the turn where it is.
	 */
	public final FluxValueAnimator getProgressAnimator()
	{
		return spinner;
	}

	/**
	 * Stops the turn and closes the arc into a full ring; then() names what runs after that.
	 */
	public final SectorProgressView complete()
	{
		// spinning is cleared before the cancel so the spinner's end callback starts no further
		// turn.
		spinning = false;
		spinner.cancel();
		// After spinning the close runs from 90 to 360 degrees; from a reset view it runs from 0.
		closer.from(Float.valueOf(arc.getSweepAngle())).start();
		return this;
	}

	/**
	 * Runs the task once the ring is closed, or at once when it already is.
	 */
	public final void then(Runnable task)
	{
		// A later call replaces a task not yet run.
		onComplete = task;
		if (completed)
		{
			runOnComplete();
		}
	}

	private void runOnComplete()
	{
		Runnable task = onComplete;
		// Cleared before running, so each task runs at most once.
		onComplete = null;
		if (task != null)
		{
			task.run();
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// An empty sweep, as after reset, draws nothing.
		if (arc.getSweepAngle() == 0f)
		{
			return;
		}

		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// For example, 200 × 120 inside the padding gives a 120 square, 40 in from the left.
		int size = Math.min(width, height);
		int left = getPaddingLeft() + (width - size) / 2;
		int top = getPaddingTop() + (height - size) / 2;
		arc.setBounds(left, top, left + size, top + size);
		arc.draw(canvas);
	}

	@Override
	protected boolean verifyDrawable(Drawable who)
	{
		return who == arc || super.verifyDrawable(who);
	}
}

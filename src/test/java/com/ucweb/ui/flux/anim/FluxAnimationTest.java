/*
 * Drives FluxAnimator, FluxAnimationSet and FluxValueAnimator on a paused choreographer, moving
 * the main looper's clock by hand, and checks view properties and the start and end callbacks a
 * Recorder logs. The tests cover a slide-then-fade sequence, staggers over two targets and over
 * none, and cancel and end.
 */
package com.ucweb.ui.flux.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ucweb.ui.flux.anim.easing.Easing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FluxAnimationTest
{
	/** Records each callback with the target's translation Y at that moment. */
	static class Recorder extends FluxAnimationListener
	{
		final List<String> calls = new ArrayList<String>();
		final View view;

		Recorder(View view)
		{
			this.view = view;
		}

		@Override
		public void onStart(FluxAnimation animation)
		{
			calls.add("start " + view.getTranslationY());
		}

		@Override
		public void onEnd(FluxAnimation animation, boolean finished)
		{
			calls.add("end " + finished + " " + view.getTranslationY());
		}
	}

	/** Frames run only as the clock moves, in 10 ms steps. */
	@Before
	public void pauseFrames()
	{
		ShadowChoreographer.setPaused(true);
	}

	private static void idle(long ms)
	{
		// Advances in whole 10 ms steps so every frame in between runs: idle(1000) is 100 steps,
		// and idle(5) still runs one.
		for (long t = 0; t < ms; t += 10)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	private static View view()
	{
		return new View(RuntimeEnvironment.getApplication());
	}

	/** The entrance pattern of the scan pages: slide in from an offset back to rest, then fade. */
	@Test
	public void animatorRunsToItsEndValue()
	{
		View view = view();
		Recorder recorder = new Recorder(view);
		// The second animator names no view, so it acts on the one given to targets(view); the
		// first gives only a from value, yet the view must end at 0.
		FluxAnimationSet.sequence(FluxAnimator.of(2, view).from(Integer.valueOf(-120)).duration(400).interpolator(Easing.elastic(4f))
				.listener(recorder), FluxAnimator.of(13).from(Float.valueOf(0.1f)).to(Float.valueOf(0.5f))).targets(view).start();

		// from is applied at start(), before any frame runs, so the view is at -120 at once and
		// onStart records that value.
		assertEquals(-120f, view.getTranslationY(), 0f);
		idle(1000);
		assertEquals(0f, view.getTranslationY(), 0f);
		assertEquals(0.5f, view.getAlpha(), 0f);
		assertEquals("[start -120.0, end true 0.0]", recorder.calls.toString());
	}

	/** A stagger copies the template for each target; the set ends once, after the last copy. */
	@Test
	public void staggerStartsEachTargetInTurn()
	{
		View first = view();
		View second = view();
		Recorder set = new Recorder(second);
		// With a 50 ms delay and a 100 ms stagger, the first copy runs from 50 to 250 ms and the
		// second from 150 to 350 ms, so at 300 ms only the first has come to rest, as the asserts
		// at 300 and 500 ms show.
		FluxAnimationSet.stagger(100, FluxAnimator.of(2).from(Integer.valueOf(300)).to(Integer.valueOf(0)).interpolator(Easing.smooth()))
				.targets(first, second).duration(200).delay(50).listener(set).start();

		// Explicit start values apply at once, so no target shows at rest during its delay.
		assertEquals(300f, first.getTranslationY(), 0f);
		assertEquals(300f, second.getTranslationY(), 0f);
		idle(300);
		assertEquals(0f, first.getTranslationY(), 0f);
		assertTrue(second.getTranslationY() > 0f);
		idle(200);
		assertEquals(0f, second.getTranslationY(), 0f);
		// The set's listener watches the second view and sees one start at 300 and one end at 0,
		// not one pair per target.
		assertEquals("[start 300.0, end true 0.0]", set.calls.toString());
	}

	/** A stagger over no targets starts and ends at once, and so does the set around it. */
	@Test
	public void staggerOverNoTargetsEnds()
	{
		View view = view();
		Recorder inner = new Recorder(view);
		Recorder outer = new Recorder(view);
		FluxAnimationSet.together(FluxAnimationSet.stagger(100, FluxAnimator.of(2).to(Integer.valueOf(0))).listener(inner))
				.listener(outer).start();
		idle(100);
		assertEquals("[start 0.0, end true 0.0]", inner.calls.toString());
		assertEquals("[start 0.0, end true 0.0]", outer.calls.toString());
	}

	/** Cancelling is silent for parts still in their delay; end() jumps to the end values. */
	@Test
	public void cancelAndEnd()
	{
		View view = view();
		Recorder recorder = new Recorder(view);
		FluxAnimator waiting = FluxAnimator.of(2, view).to(Integer.valueOf(80)).delay(500).listener(recorder).start();
		idle(100);
		// At 100 ms the animator is still in its 500 ms delay, so cancelling it fires neither
		// onStart nor onEnd.
		waiting.cancel();
		assertEquals("[]", recorder.calls.toString());

		FluxAnimator running = FluxAnimator.of(2, view).to(Integer.valueOf(80)).duration(400).listener(recorder).start();
		idle(200);
		running.cancel();
		float stopped = view.getTranslationY();
		idle(400);
		assertEquals(stopped, view.getTranslationY(), 0f);
		// The index is 1 because index 0 holds this animator's start; the end reports finished
		// false, with the value frozen where cancel left it.
		assertEquals("end false " + stopped, recorder.calls.get(1));

		FluxValueAnimator counter = FluxValueAnimator.create().from(Integer.valueOf(10)).to(Integer.valueOf(3)).start();
		counter.end();
		assertEquals(3, counter.getIntValue());
	}
}

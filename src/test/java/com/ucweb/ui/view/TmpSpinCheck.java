package com.ucweb.ui.view;

import static org.junit.Assert.*;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TmpSpinCheck
{
	@Test
	public void check()
	{
		SectorProgressView v = new SectorProgressView(RuntimeEnvironment.getApplication());
		v.startSpinning();
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		System.out.println("angle " + v.arc.getStartAngle() + " sweep " + v.arc.getSweepAngle());
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		System.out.println("angle2 " + v.arc.getStartAngle());
		final boolean[] done = new boolean[1];
		v.complete().then(new Runnable() { public void run() { done[0] = true; } });
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		System.out.println("done " + done[0] + " sweep " + v.arc.getSweepAngle());
		float a = v.arc.getStartAngle();
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(a, v.arc.getStartAngle(), 0f);
		assertTrue(done[0]);
	}
}

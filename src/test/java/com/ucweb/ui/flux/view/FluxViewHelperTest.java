/*
 * Checks two FluxViewHelper features on bare views: animating scale on both axes to a target, and
 * fitting a TextView's text by narrowing its text scale X to the width left after padding.
 */
package com.ucweb.ui.flux.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FluxViewHelperTest
{
	/** Press feedback: the view shrinks on press and comes back on release. */
	@Test
	public void scaleToAnimatesBothAxes()
	{
		View button = new View(RuntimeEnvironment.getApplication());
		FluxViewHelper.animate(button).scaleTo(0.98f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(0.98f, button.getScaleX(), 0f);
		assertEquals(0.98f, button.getScaleY(), 0f);

		FluxViewHelper.of(button).scaleTo(1f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(1f, button.getScaleY(), 0f);
	}

	/** Text wider than the view less padding is narrowed to fit, and widened back when it fits. */
	@Test
	public void setTextFitNarrowsWideText()
	{
		TextView percent = new TextView(RuntimeEnvironment.getApplication());
		percent.setText("100%");
		float wide = percent.getPaint().measureText("100%");
		FluxViewHelper.setTextFit(percent, 4);
		// The width holds half the text plus 8 px of padding, 4 per side, so the expected scale is
		// about 0.5; with text 40 px wide, the width is 28 and the scale 20/40.
		int width = (int) (wide / 2) + 8;
		percent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY));
		percent.layout(0, 0, width, 50);
		assertEquals((width - 8) / wide, percent.getTextScaleX(), 0.001f);

		// No layout pass runs after this, so the fit is rechecked when the text changes, and "1"
		// fits at full width.
		percent.setText("1");
		assertEquals(1f, percent.getTextScaleX(), 0f);
	}
}

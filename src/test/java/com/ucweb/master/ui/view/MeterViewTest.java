/*
 * Builds a MeterView inside a started activity, sets its colours, ring widths, texts and progress,
 * and checks the counted-up number text. It then draws into a real 300 by 300 bitmap with native
 * graphics and checks which ring colour lies at two points on the ring.
 */
package com.ucweb.master.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View.MeasureSpec;

import com.ucweb.base.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeterViewTest
{
	/**
	 * The meter counts up to its value and draws it: the number, and a ring filled clockwise from
	 * twelve o'clock over 42% of the circle, the rest in the background ring's colour.
	 */
	@Test
	public void countsUpAndDrawsProgress()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppContext.setAppContext(activity.getApplication());
		MeterView meter = new MeterView(activity);
		meter.setBackgroundColor(0xFF1998D6);
		meter.setBackgroundRadiusWidth(6);
		meter.setBackgroundRadiusColor(Color.GREEN);
		meter.setProgressRadiusWidth(6);
		meter.setProgressColor(Color.WHITE);
		meter.setSizeInfo("12 GB / 32 GB");
		meter.setBrandText("Internal");
		meter.setProgress(42);
		// setProgress counts up over time instead of jumping, so the main looper's clock is moved
		// two seconds ahead before the text is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("42", meter.progressText.getText().toString());

		// The view sits in no window, so it is measured and laid out by hand; unmeasured, it would
		// have zero size and draw nothing.
		meter.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
		meter.layout(0, 0, 300, 300);
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		meter.draw(new Canvas(bitmap));
		// The ring's centre line lies 3 px inside the edge: right (25%) is filled, left (75%) is not.
		assertEquals(Color.WHITE, bitmap.getPixel(296, 150));
		assertEquals(Color.GREEN, bitmap.getPixel(3, 150));
	}
}

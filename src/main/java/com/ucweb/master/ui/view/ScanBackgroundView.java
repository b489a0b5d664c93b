/*
 * Draws a fixed ring with a 90 degree arc on it, whose start angle comes from the uptime clock.
 * The arc's position therefore depends only on the time, not on when drawing began. Each draw
 * while visible schedules the next frame, which keeps it turning; once hidden, no further frame is
 * requested until something invalidates the view again.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

import mobi.uclean.boost.R;

/**
 * Shown while a scan runs: a ring with an arc that turns once every two seconds while the view is
 * visible.
 */
public class ScanBackgroundView extends View
{
	private static final long TURN_MILLIS = 2000;

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	public ScanBackgroundView(Context context)
	{
		super(context);
		// A 4 dp stroke, converted by the screen density.
		final float stroke = getResources().getDisplayMetrics().density * 4;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(stroke);
		ringPaint.setColor(getResources().getColor(R.color.divider_bg));
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(stroke);
		arcPaint.setColor(getResources().getColor(R.color.page_background));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The radius is a quarter of the smaller side, so the ring spans half of it.
		final float radius = Math.min(getWidth(), getHeight()) / 4f;
		final float cx = getWidth() / 2f;
		final float cy = getHeight() / 2f;
		bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawOval(bounds, ringPaint);
		// Example: an uptime of 2500 ms is 500 ms into the turn, which gives a start of 90
		// degrees.
		final float start = (SystemClock.uptimeMillis() % TURN_MILLIS) * 360f / TURN_MILLIS;
		canvas.drawArc(bounds, start, 90, false, arcPaint);
		if (getVisibility() == VISIBLE)
		{
			postInvalidateOnAnimation();
		}
	}
}

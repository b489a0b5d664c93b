/*
 * Draws a progress ring in a square centred in the view and sized to its smaller side. The setters
 * only store a value and invalidate. onDraw then paints up to three layers in order: the optional
 * filled disc, the full background ring, then the progress arc from twelve o'clock. Both rings use
 * one shared radius, so the narrower stroke sits centred on the wider one.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Round gauge: an optional filled disc, a thin background ring and a progress arc on the same
 * circle, starting at twelve o'clock. Progress runs in hundredths of a percent, 0 to 10000.
 */
public class CircleProgressView extends View {
	/**
	 * Progress is a fraction of this value; e.g. 2500 is a quarter turn.
	 */
	private static final int MAX_PROGRESS = 10000;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	private int groundingColor;
	private int backgroundRadiusColor;
	private float backgroundRadiusWidth;
	private int progressColor;
	private float progressRadiusWidth;
	private int progress;
	private boolean clockwise = true;

	public CircleProgressView(Context context) {
		super(context);
	}

	/**
	 * Counter-clockwise arcs grow from twelve o'clock to the left.
	 */
	public void setClockwise(boolean clockwise) {
		this.clockwise = clockwise;
		invalidate();
	}

	/** Fill color of the disc inside the rings; 0 leaves it empty. */
	public void setGroundingColor(int color) {
		groundingColor = color;
		invalidate();
	}

	public void setBackgroundRadiusWidth(float width) {
		backgroundRadiusWidth = width;
		invalidate();
	}

	public void setBackgroundRadiusColor(int color) {
		backgroundRadiusColor = color;
		invalidate();
	}

	public void setProgressColor(int color) {
		progressColor = color;
		invalidate();
	}

	public void setProgressRadiusWidth(float width) {
		progressRadiusWidth = width;
		invalidate();
	}

	/**
	 * 10000 and above close the ring; 0 and below draw no arc.
	 */
	public void setProgress(int value) {
		progress = value;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The smaller side keeps the circle round in a non-square view; e.g. 300 by 200 gives size
		// 200 centred at (150, 100), and stroke widths 8 and 12 then give a radius of 94.
		final float size = Math.min(getWidth(), getHeight());
		final float cx = getWidth() / 2f;
		final float cy = getHeight() / 2f;
		// Both rings share one centre line, inset so the wider stroke stays inside the view.
		final float radius = (size - Math.max(backgroundRadiusWidth, progressRadiusWidth)) / 2f;

		// A colour value of 0 means no disc, so a fully transparent black fill is never drawn.
		if (groundingColor != 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(groundingColor);
			// The disc uses the full half-size, so it reaches under the outer half of both
			// strokes.
			canvas.drawCircle(cx, cy, size / 2f, paint);
		}

		paint.setStyle(Paint.Style.STROKE);
		if (backgroundRadiusWidth > 0) {
			paint.setColor(backgroundRadiusColor);
			paint.setStrokeWidth(backgroundRadiusWidth);
			canvas.drawCircle(cx, cy, radius, paint);
		}

		if (progressRadiusWidth > 0 && progress > 0) {
			// Example: progress 7500 gives a sweep of 270 degrees.
			final float sweep = 360f * progress / MAX_PROGRESS;
			// The oval is the square around the shared radius, so the arc lies exactly on the
			// background ring.
			oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
			paint.setColor(progressColor);
			paint.setStrokeWidth(progressRadiusWidth);
			// In canvas angles 0 points right and positive angles turn clockwise, so -90 is twelve
			// o'clock and a negative sweep runs counter-clockwise; useCenter false draws only the
			// stroke, not a wedge.
			canvas.drawArc(oval, -90f, clockwise ? sweep : -sweep, false, paint);
		}
	}
}

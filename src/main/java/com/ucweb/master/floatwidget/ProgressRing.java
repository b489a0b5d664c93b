/*
 * Custom view that draws a translucent filled disc and, over it, an arc whose sweep is read from
 * the panel's getMemPercent on every draw.
 */
package com.ucweb.master.floatwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The ring behind the panel's figures: a faint disc with an arc for the panel's memory usage.
 * The finish sequence grows it over the whole panel.
 */
final class ProgressRing extends View
{
	private final FloatWidgetPanel panel;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	ProgressRing(final FloatWidgetPanel panel, final Context context)
	{
		super(context);
		this.panel = panel;
	}

	@Override
	protected final void onDraw(final Canvas canvas)
	{
		// The ring fits the smaller side and is anchored at the top left: a 200 by 300 view gives
		// a 200-pixel ring.
		final float size = Math.min(getWidth(), getHeight());
		final float stroke = size * 0.08F;
		// Inset by half the stroke so the stroke stays inside the view: size 200 gives a 16-pixel
		// stroke and an oval from 8 to 192.
		oval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x1FFFFFFF);
		canvas.drawOval(oval, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(0x66FFFFFF);
		// From twelve o'clock, clockwise: 75 percent sweeps 270 degrees.
		canvas.drawArc(oval, 270, 360.0F * panel.getMemPercent() / 100.0F, false, paint);
	}
}

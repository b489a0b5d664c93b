/*
 * Paints a translucent dark layer over its whole area with an oval cut out around an anchor view,
 * and a line of text below the hole. showAt converts the anchor's window position into this view's
 * coordinates and only invalidates; onDraw rebuilds the path from the stored hole each time. Every
 * touch event is consumed, so the page below gets none while the overlay is visible.
 */
package com.ucweb.master.ui.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.ucweb.ui.util.DensityUtils;

import mobi.uclean.boost.R;

/**
 * Dims the settings page except around one view and shows a tip under it. A tap hides it. It
 * only draws, and never asks for a new layout, because the page places it from its own layout
 * pass.
 */
final class TipOverlayView extends View
{
	private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final RectF hole = new RectF();
	private final String tip;

	/**
	 * @param page the page it covers.
	 */
	TipOverlayView(SettingsPage page, Context context)
	{
		super(context);
		dimPaint.setColor(0xB0000000);
		textPaint.setColor(context.getResources().getColor(R.color.white));
		textPaint.setTextSize(DensityUtils.dpToPx(16));
		textPaint.setTextAlign(Paint.Align.RIGHT);
		tip = context.getResources().getString(R.string.settings_toggle_tip);
	}

	/**
	 * Leaves the anchor's area clear, the tip under it.
	 */
	final void showAt(View anchor)
	{
		final int[] anchorLocation = new int[2];
		final int[] ownLocation = new int[2];
		anchor.getLocationInWindow(anchorLocation);
		getLocationInWindow(ownLocation);
		final float margin = DensityUtils.dpToPx(6);
		// Subtracting this view's window position gives the anchor's offset inside it; an anchor
		// at (40, 300) with the overlay at (0, 80) gives left 40 and top 220.
		final float left = anchorLocation[0] - ownLocation[0];
		final float top = anchorLocation[1] - ownLocation[1];
		hole.set(left - margin, top - margin, left + anchor.getWidth() + margin, top + anchor.getHeight() + margin);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		path.reset();
		// Even-odd fill makes the oval, lying inside the rectangle, a hole in the dimmed area.
		path.setFillType(Path.FillType.EVEN_ODD);
		path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		path.addOval(hole, Path.Direction.CW);
		canvas.drawPath(path, dimPaint);
		// The baseline sits one and a half text sizes below the hole, and right alignment makes
		// the text end at the hole's right edge.
		canvas.drawText(tip, hole.right, hole.bottom + textPaint.getTextSize() * 1.5f, textPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			setVisibility(View.INVISIBLE);
		}
		return true;
	}
}

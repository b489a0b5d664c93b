/*
 * Routes each touch event first to the handleTouchEvent hook, which does nothing by default, and
 * then to FrameLayout's own handling; the event counts as consumed when either of them consumes
 * it.
 */
package com.ucweb.ui.flux.util.compat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * FrameLayout whose subclasses see every touch event through handleTouchEvent, before the normal
 * click handling, which still runs.
 */
public class FrameLayoutCompat extends FrameLayout
{
	public FrameLayoutCompat(Context context)
	{
		super(context);
	}

	public FrameLayoutCompat(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public FrameLayoutCompat(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The hook runs before FrameLayout's handling, so it sees each event before any click that
		// event fires.
		final boolean handled = handleTouchEvent(event);
		return super.onTouchEvent(event) || handled;
	}

	/**
	 * @return true to keep receiving the rest of the gesture even when the view is not clickable.
	 */
	public boolean handleTouchEvent(MotionEvent event)
	{
		return false;
	}
}

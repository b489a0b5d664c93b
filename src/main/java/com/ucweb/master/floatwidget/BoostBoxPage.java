/*
 * A ViewGroup that splits its width into four equal slots and puts each child in the next slot
 * from the left, at full height. Views are added in order through addItem, and loadIcons casts
 * every child, so every child must be a BoostBoxItemView.
 */
package com.ucweb.master.floatwidget;

import android.content.Context;
import android.view.ViewGroup;

import com.ucweb.master.boostbox.BoostBoxHelper;
import com.ucweb.master.boostbox.model.BoostBoxItem;

/**
 * One screen of the panel's flinger: up to four boost box folders side by side (the last page
 * ends with the add button).
 */
final class BoostBoxPage extends ViewGroup
{
	/**
	 * Fixed slot count: a 1080-pixel page gives 270-pixel slots, however many children it has.
	 */
	private static final int SLOTS = 4;
	private final FloatWidgetPanel panel;

	BoostBoxPage(final FloatWidgetPanel panel, final Context context)
	{
		super(context);
		this.panel = panel;
	}

	/**
	 * Makes sure the box is read before the first page is filled.
	 */
	final void prepare()
	{
		BoostBoxHelper.prepare();
	}

	/**
	 * Adds a folder, or the add button for a null item.
	 */
	final void addItem(final Context context, final BoostBoxItem item)
	{
		addView(new BoostBoxItemView(panel, context, item));
	}

	/**
	 * Starts loading the folder icons of this page; folders with an icon are left alone.
	 */
	final void loadIcons()
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			((BoostBoxItemView) getChildAt(i)).loadIcon();
		}
	}

	@Override
	protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		// Integer division drops the remainder: a 1081-pixel width still gives 270-pixel slots,
		// leaving one pixel free at the right.
		final int slotWidth = MeasureSpec.makeMeasureSpec(width / SLOTS, MeasureSpec.EXACTLY);
		final int slotHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
		{
			getChildAt(i).measure(slotWidth, slotHeight);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected final void onLayout(final boolean changed, final int l, final int t, final int r, final int b)
	{
		final int slotWidth = (r - l) / SLOTS;
		for (int i = 0; i < getChildCount(); i++)
		{
			// Child i starts at i times the slot width, so the third child (i = 2) of a 1080-pixel
			// page covers 540 to 810; positions are relative to the page, with the top at 0.
			getChildAt(i).layout(i * slotWidth, 0, (i + 1) * slotWidth, b - t);
		}
	}
}

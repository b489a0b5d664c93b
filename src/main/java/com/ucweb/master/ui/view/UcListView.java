/*
 * Sets up a ListView in code: a transparent cache hint and selector, no vertical fading edge and
 * no over-scroll effect.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

/**
 * The list of the app's pages: it draws on the page's own background, with no fading edges,
 * over-scroll glow or row highlight of its own.
 */
public class UcListView extends ListView
{
	public UcListView(Context context)
	{
		super(context);
		// A transparent cache colour hint keeps the list from filling with a solid colour while it
		// scrolls over a background that isn't plain.
		setCacheColorHint(Color.TRANSPARENT);
		setSelector(new ColorDrawable(Color.TRANSPARENT));
		setVerticalFadingEdgeEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}
}

/*
 * Builds one row of the app manager page in code: a vertical container holding a horizontal row of
 * icon, title, badge and indicator, then a divider line. The owning page drives the row through
 * its setters. setup marks the row as a header, and setExpanded then decides whether the divider
 * shows, so setup must come before setExpanded for the divider to be hidden.
 */
package com.ucweb.master.ui.page;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.view.ProImageView;

import mobi.uclean.boost.R;

/**
 * A row of the app manager page: icon, title, an optional "new" badge and an arrow at the end,
 * with a divider below. A row set up as a group header has no divider while it is expanded, so
 * its list follows it directly.
 */
final class AppManageItemView extends LinearLayout
{
	final AppManagePage page;
	private final ProImageView iconView;
	private final TextView titleView;
	private final TextView newView;
	private final ProImageView indicatorView;
	private final View divider;
	/**
	 * Set only by setup and never cleared, so a row made a header stays one. setExpanded reads it
	 * each time it is called.
	 */
	private boolean header;

	AppManageItemView(AppManagePage page, Context context)
	{
		super(context);
		this.page = page;
		setOrientation(VERTICAL);
		final Resources res = getResources();
		// 16 dp turned into pixels for the screen density. It is the side padding of the row and,
		// halved, the gap before the indicator.
		final int margin = DensityUtils.dpToPx(16);

		final LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(margin, 0, margin, 0);
		iconView = new ProImageView(context);
		final int iconSize = DensityUtils.dpToPx(24);
		row.addView(iconView, new LayoutParams(iconSize, iconSize));

		titleView = new TextView(context);
		titleView.setTextColor(res.getColor(R.color.primary_textcolor));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleView.setSingleLine();
		titleView.setPadding(margin, 0, 0, 0);
		// Width 0 with weight 1 gives the title all the width that the icon, badge and indicator
		// leave, so a long title stays inside that space instead of pushing the indicator off the
		// row.
		row.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		newView = new TextView(context);
		newView.setText("NEW");
		newView.setTextColor(res.getColor(R.color.white));
		newView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		newView.setBackgroundColor(0xFFE53935);
		newView.setPadding(DensityUtils.dpToPx(4), 0, DensityUtils.dpToPx(4), 0);
		// Hidden and taking no space until setNewFeatureVisible(true) is called.
		newView.setVisibility(GONE);
		row.addView(newView);

		indicatorView = new ProImageView(context);
		final LayoutParams indicatorParams = new LayoutParams(DensityUtils.dpToPx(12), DensityUtils.dpToPx(18));
		indicatorParams.leftMargin = margin / 2;
		row.addView(indicatorView, indicatorParams);
		// Height 0 with weight 1 lets the row fill the view's height minus the divider, so the
		// divider always sits at the bottom.
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		divider = new View(context);
		divider.setBackgroundColor(res.getColor(R.color.divider_bg));
		addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, res.getDimensionPixelSize(R.dimen.divider_line_height)));
	}

	/** Makes this row the header of the list below it. */
	final void setup()
	{
		header = true;
	}

	final void setTitle(CharSequence title)
	{
		titleView.setText(title);
	}

	final void setIcon(Drawable icon)
	{
		iconView.setImage(icon);
	}

	final void setIndicator(Drawable indicator)
	{
		indicatorView.setImage(indicator);
	}

	final void setExpanded(boolean expanded)
	{
		// Only an expanded header hides its divider. A plain row keeps its divider whatever is
		// passed, and a header shows it again when collapsed.
		divider.setVisibility(header && expanded ? GONE : VISIBLE);
	}

	final void setNewFeatureVisible(boolean visible)
	{
		newView.setVisibility(visible ? VISIBLE : GONE);
	}
}

/*
 * Builds a horizontal row in code: a fixed-size icon, a column holding a one-line name and a
 * one-line detail, and an uninstall button at the end. Sizes come from dimension resources, and
 * the setters only forward to the child views. An adapter that reuses a row therefore just calls
 * them again with the next app's data.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.ui.view.ProImageView;

import mobi.uclean.boost.R;

/**
 * A row of a ranked app list: the app's icon, name and a detail line, and an uninstall button.
 */
public class RankListItem extends LinearLayout
{
	private final ProImageView iconView;
	private final TextView nameView;
	private final TextView detailView;
	private final Button button;

	public RankListItem(Context context)
	{
		super(context);
		final Resources res = getResources();
		setGravity(Gravity.CENTER_VERTICAL);
		// Only a minimum, so taller text or a taller button still grows the row.
		setMinimumHeight(res.getDimensionPixelSize(R.dimen.app_manage_group_item_height));
		final int padding = res.getDimensionPixelSize(R.dimen.app_manage_rank_list_padding);
		setPadding(padding, 0, padding, 0);
		// Blocking descendant focus keeps the button from taking focus, which in a ListView would
		// stop the row itself from getting item clicks; the button still receives its own taps.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

		iconView = new ProImageView(context);
		final int iconSize = res.getDimensionPixelSize(R.dimen.child_item_icon_size);
		addView(iconView, new LayoutParams(iconSize, iconSize));

		final LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		// The left padding separates the texts from the icon.
		texts.setPadding(res.getDimensionPixelSize(R.dimen.app_manage_rank_list_item_text_left), 0, 0, 0);
		nameView = new TextView(context);
		nameView.setSingleLine();
		nameView.setTextColor(res.getColor(R.color.primary_textcolor));
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		detailView = new TextView(context);
		detailView.setSingleLine();
		detailView.setTextColor(res.getColor(R.color.secondary_textcolor));
		detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		texts.addView(nameView);
		texts.addView(detailView);
		// Zero width with weight 1 gives the texts all the space between icon and button, so a
		// long single-line name is cut off instead of pushing the button out of the row.
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		button = new Button(context);
		button.setText(R.string.uninstall_button);
		// Both minimums are cleared, the TextView one and the View one, so the button can shrink
		// to its text.
		button.setMinHeight(0);
		button.setMinimumHeight(0);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setAppIcon(Drawable icon)
	{
		iconView.setImage(icon);
	}

	public void setAppName(String name)
	{
		nameView.setText(name);
	}

	public void setDetailText(String text)
	{
		detailView.setText(text);
	}

	public void setButtonListener(View.OnClickListener listener)
	{
		// The listener receives the button, not the row, so a caller that needs to know which app
		// was tapped must keep that in the listener.
		button.setOnClickListener(listener);
	}
}

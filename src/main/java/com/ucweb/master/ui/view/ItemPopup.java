/*
 * Collects menu entries with addItem and turns them into views only when show is called, so
 * entries added after a show appear on the next one. Each row is a TextView carrying the entry's
 * title, optional 24 dp left icon, tag and click listener. show replaces any open window with a
 * new focusable PopupWindow. dismiss closes it and drops the reference, and does nothing when no
 * window is open.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ucweb.master.model.MenuItemModel;
import com.ucweb.ui.util.DensityUtils;

import java.util.ArrayList;

import mobi.uclean.boost.R;

/**
 * A popup menu dropped down from the view it was made for, one text row per added entry. Tapping
 * outside closes it; a row's own listener decides whether a tap on it does.
 */
public class ItemPopup
{
	private final View anchor;
	private final ArrayList<MenuItemModel> items = new ArrayList<MenuItemModel>();
	private PopupWindow window;

	public ItemPopup(View anchor)
	{
		this.anchor = anchor;
	}

	public void addItem(MenuItemModel item)
	{
		items.add(item);
	}

	/**
	 * Builds the rows from the entries added so far and shows them under the anchor, at its right
	 * edge.
	 */
	public void show()
	{
		final Context context = anchor.getContext();
		final LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(context.getResources().getColor(R.color.white));

		final int padding = DensityUtils.dpToPx(16);
		for (MenuItemModel item : items)
		{
			final TextView row = new TextView(context);
			row.setText(item.getTitle());
			row.setTextColor(context.getResources().getColor(R.color.primary_textcolor));
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setMinHeight(DensityUtils.dpToPx(48));
			row.setPadding(padding, 0, padding, 0);
			final Drawable icon = item.getIcon();
			if (icon != null)
			{
				icon.setBounds(0, 0, DensityUtils.dpToPx(24), DensityUtils.dpToPx(24));
				row.setCompoundDrawables(icon, null, null, null);
				row.setCompoundDrawablePadding(padding);
			}
			// The tag goes on the row view, so one shared click listener can read it from the view
			// it receives to tell entries apart.
			row.setTag(item.getTag());
			row.setOnClickListener(item.getOnClickListener());
			content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		// Closing the previous window first keeps repeated show calls from stacking popups.
		dismiss();
		// Passing true makes the window focusable, so it takes key events such as back while it is
		// open.
		window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background is set because a PopupWindow without one does not close on outside taps on
		// older platforms; colour 0 keeps it invisible.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
		// showAsDropDown measures from the anchor's bottom-left corner, so these offsets put the
		// popup's top-left at the anchor's centre; e.g. a 96 by 48 anchor gives offsets 48 and
		// -24.
		window.showAsDropDown(anchor, anchor.getWidth() / 2, -anchor.getHeight() / 2);
	}

	public void dismiss()
	{
		if (window != null)
		{
			window.dismiss();
			window = null;
		}
	}
}

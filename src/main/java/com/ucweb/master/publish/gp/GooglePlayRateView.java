/*
 * Builds the whole dialog in code. A vertical LinearLayout holds the title, the message and four
 * full-width buttons, stacked in the order positive, neutral, negative, share, and becomes the
 * dialog content at 300dp wide. The setters pass texts and listeners straight to the views, and
 * show and dismiss pass straight to the dialog. The class keeps no state beyond these views.
 */
package com.ucweb.master.publish.gp;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.ui.util.DensityUtils;

import mobi.uclean.boost.R;

/**
 * The rating dialog: a title, a message and the buttons rate (positive), feedback (neutral),
 * later (negative, id rate_dialog_cancel) and share (id rate_dialog_share, hidden at first).
 */
public class GooglePlayRateView
{
	private final Dialog dialog;
	private final LinearLayout content;
	private final TextView titleView;
	private final TextView messageView;
	private final Button positiveButton;
	private final Button neutralButton;
	private final Button negativeButton;
	private final Button shareButton;

	public GooglePlayRateView(Context context)
	{
		dialog = new Dialog(context, R.style.custom_dialog);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(context.getResources().getColor(R.color.white));
		// This one 16dp value pads the whole card and also separates the message from the title
		// and from the buttons.
		final int padding = DensityUtils.dpToPx(16);
		content.setPadding(padding, padding, padding, padding);

		titleView = new TextView(context);
		titleView.setTextSize(20);
		titleView.setTextColor(context.getResources().getColor(R.color.primary_text_black));
		messageView = new TextView(context);
		messageView.setTextColor(context.getResources().getColor(R.color.secondary_text_black));
		messageView.setPadding(0, padding, 0, padding);
		content.addView(titleView);
		content.addView(messageView);

		positiveButton = addButton(context, R.id.rate_dialog_positive);
		neutralButton = addButton(context, R.id.rate_dialog_neutral);
		negativeButton = addButton(context, R.id.rate_dialog_cancel);
		shareButton = addButton(context, R.id.rate_dialog_share);
		// Only the share button starts hidden; setButtonVisibility with rate_dialog_share shows
		// it.
		shareButton.setVisibility(View.GONE);

		// The width is fixed in dp while the height wraps, so longer text makes the dialog taller.
		dialog.setContentView(content, new ViewGroup.LayoutParams(DensityUtils.dpToPx(300), ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private Button addButton(Context context, int id)
	{
		final Button button = new Button(context);
		// Giving the button an id lets setButtonVisibility find it through findViewById on the
		// content layout.
		button.setId(id);
		content.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return button;
	}

	public void setTitle(String title)
	{
		titleView.setText(title);
	}

	public void setMessage(String message)
	{
		messageView.setText(message);
	}

	public void setPositiveText(String text)
	{
		positiveButton.setText(text);
	}

	public void setNeutralText(String text)
	{
		neutralButton.setText(text);
	}

	public void setNegativeText(String text)
	{
		negativeButton.setText(text);
	}

	public void setShareText(String text)
	{
		shareButton.setText(text);
	}

	/**
	 * A click listener does not close the dialog by itself; it has to call dismiss for the dialog
	 * to close.
	 */
	public void setPositiveListener(View.OnClickListener listener)
	{
		positiveButton.setOnClickListener(listener);
	}

	public void setNeutralListener(View.OnClickListener listener)
	{
		neutralButton.setOnClickListener(listener);
	}

	public void setNegativeListener(View.OnClickListener listener)
	{
		negativeButton.setOnClickListener(listener);
	}

	/**
	 * What the share button does.
	 */
	public void setExtraListener(View.OnClickListener listener)
	{
		shareButton.setOnClickListener(listener);
	}

	/**
	 * Shows or hides the button with the id, one of the rate_dialog ids.
	 */
	public void setButtonVisibility(int id, int visibility)
	{
		// An id that belongs to none of the four buttons finds nothing and is ignored.
		final View button = content.findViewById(id);
		if (button != null)
		{
			button.setVisibility(visibility);
		}
	}

	public void show()
	{
		dialog.show();
	}

	public void dismiss()
	{
		dialog.dismiss();
	}
}

/*
 * Builds a vertical dialog layout in code: a hidden title, an icon beside the message, a frame for
 * one content view, a column for extra views, and last a button row. setupButtons creates the
 * button row lazily, either when a button method is first called or in onCreate. It is always
 * appended after the other sections, so it stays at the bottom. Buttons stay hidden until given
 * text, and none dismisses the dialog by itself; the click listeners passed in must do that.
 */
package com.ucweb.master.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.view.ProImageView;

import mobi.uclean.boost.R;

/**
 * A confirmation dialog: an optional title, an icon, a message, an optional content view and
 * extra views below it, and a row with a negative and a positive button. The button listeners decide whether to
 * dismiss.
 */
public class AlertDialogView extends Dialog
{
	private final LinearLayout root;
	private final TextView titleView;
	private final ProImageView iconView;
	private final TextView messageView;
	private final FrameLayout contentFrame;
	private final LinearLayout extraViews;
	private LinearLayout buttonRow;
	private Button negativeButton;
	private Button positiveButton;

	public AlertDialogView(Context context)
	{
		super(context);
		// The no-title feature must be requested before setContentView, which only happens later
		// in onCreate, so it is done here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final Resources res = context.getResources();
		// One 16 dp padding surrounds the dialog, and half of it separates the title from the row
		// below and the message from the icon.
		final int padding = DensityUtils.dpToPx(16);
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(res.getColor(R.color.white));
		root.setPadding(padding, padding, padding, padding);

		titleView = new TextView(context);
		titleView.setTextColor(res.getColor(R.color.primary_textcolor));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setPadding(0, 0, 0, padding / 2);
		// Stays hidden until withTitle sets text, so an untitled dialog leaves no blank space.
		titleView.setVisibility(View.GONE);
		root.addView(titleView);

		final LinearLayout top = new LinearLayout(context);
		top.setGravity(Gravity.CENTER_VERTICAL);
		iconView = new ProImageView(context);
		iconView.setVisibility(View.GONE);
		final int iconSize = DensityUtils.dpToPx(40);
		top.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
		messageView = new TextView(context);
		messageView.setTextColor(res.getColor(R.color.primary_textcolor));
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		messageView.setPadding(padding / 2, 0, 0, 0);
		// Zero width with weight 1 gives the message all the width the 40 dp icon leaves; a hidden
		// icon takes no space, so the message then fills the row.
		top.addView(messageView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(top);

		// Content and extra views sit in containers added before the button row, so anything
		// callers add later still shows above the buttons.
		contentFrame = new FrameLayout(context);
		root.addView(contentFrame);
		extraViews = new LinearLayout(context);
		extraViews.setOrientation(LinearLayout.VERTICAL);
		root.addView(extraViews);
	}

	/** Takes away the window title, so the dialog shows only its own views. */
	public final void prepare()
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Makes sure the button row exists before the root is shown, even when no button was
		// configured; both buttons then stay hidden.
		setupButtons();
		setContentView(root);
	}

	public final void setIcon(Drawable icon)
	{
		iconView.setImage(icon);
		// A null icon hides the image view, so the message takes the full width.
		iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
	}

	public final AlertDialogView withTitle(int resId)
	{
		titleView.setText(resId);
		titleView.setVisibility(View.VISIBLE);
		return this;
	}

	public final AlertDialogView setMessage(int resId)
	{
		messageView.setText(resId);
		return this;
	}

	public final void setMessage(CharSequence message)
	{
		messageView.setText(message);
	}

	/** The view replaces any content set before. */
	public final void setContent(View content)
	{
		// Clearing first keeps at most one content view in the frame.
		contentFrame.removeAllViews();
		contentFrame.addView(content);
	}

	public final void addExtraView(View view)
	{
		extraViews.addView(view);
	}

	/** Adds the button row below the other views once; the buttons show after their text is set. */
	public final void setupButtons()
	{
		// The guard keeps repeated calls from adding a second row; every button method calls here
		// first, so the buttons exist before they are touched.
		if (buttonRow != null)
		{
			return;
		}
		buttonRow = new LinearLayout(getContext());
		buttonRow.setGravity(Gravity.END);
		negativeButton = new Button(getContext());
		negativeButton.setVisibility(View.GONE);
		positiveButton = new Button(getContext());
		positiveButton.setVisibility(View.GONE);
		buttonRow.addView(negativeButton);
		buttonRow.addView(positiveButton);
		root.addView(buttonRow);
	}

	public final void setNegativeButton(int textId, View.OnClickListener listener)
	{
		setupButtons();
		setButton(negativeButton, textId, listener);
	}

	public final void setPositiveButton(int textId, View.OnClickListener listener)
	{
		setupButtons();
		setButton(positiveButton, textId, listener);
	}

	private static void setButton(Button button, int textId, View.OnClickListener listener)
	{
		button.setText(textId);
		button.setOnClickListener(listener);
		// Text, listener and visibility are set together, so a button configured this way shows at
		// once.
		button.setVisibility(View.VISIBLE);
	}

	/** Shows the positive button as "OK"; the negative one shows after showCancelButton. */
	public final AlertDialogView withButtons()
	{
		setupButtons();
		// Sets only text and visibility; any listener set before is kept.
		positiveButton.setText(R.string.dialog_button_ok);
		positiveButton.setVisibility(View.VISIBLE);
		return this;
	}

	public final AlertDialogView showCancelButton()
	{
		setupButtons();
		negativeButton.setText(R.string.dialog_button_cancel);
		negativeButton.setVisibility(View.VISIBLE);
		return this;
	}

	public final AlertDialogView setCancelListener(View.OnClickListener listener)
	{
		setupButtons();
		// Only the listener changes; the button stays hidden unless showCancelButton or
		// setNegativeButton made it visible.
		negativeButton.setOnClickListener(listener);
		return this;
	}

	public final AlertDialogView setConfirmListener(View.OnClickListener listener)
	{
		setupButtons();
		positiveButton.setOnClickListener(listener);
		return this;
	}

	/** Same as {@link #setOnKeyListener}. */
	public final void setOnDialogKeyListener(DialogInterface.OnKeyListener listener)
	{
		setOnKeyListener(listener);
	}
}

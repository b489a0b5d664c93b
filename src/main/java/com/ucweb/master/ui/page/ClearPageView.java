/*
 * Lays out a scan-and-clean screen in code and tracks whether a scan or a clean is running, so
 * that the end of either is announced only once. startProgress, showScanning and resetProgress set
 * a running flag and show the progress line. stopScanning and stopCleaning clear the flag, hide
 * the line, and dispatch an event only if the flag was set and abort is false. reset clears both
 * flags without any event. Callers fill the texts through the setters and listen for the end
 * events through getEventSource.
 */
package com.ucweb.master.ui.page;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ucweb.base.event.core.EventDispatcher;
import com.ucweb.master.ui.view.NavigationBar;
import com.ucweb.master.ui.view.PageButton;
import com.ucweb.ui.util.DensityUtils;

import mobi.uclean.boost.R;

/**
 * The frame of a scan-and-clean page: a title bar, a header with the found size, a summary and a
 * progress line, the page's own content, and one action button at the bottom.
 * <p>
 * Its event source tells when a run shown here ends on its own: event 1 when the scanning stops,
 * event 2 when the cleaning stops. Stopping with abort true (the page is left) sends nothing.
 */
public class ClearPageView extends LinearLayout
{
	private final EventDispatcher<Object, Object> eventSource = new EventDispatcher<Object, Object>();
	private final NavigationBar titleBar;
	private final TextView titleView;
	private final TextView subTitleView;
	private final TextView progressTextView;
	private final TextView progressValueView;
	private final ProgressBar progressBar;
	private final FrameLayout contentFrame;
	private final PageButton button;
	/**
	 * After startProgress exactly one of scanning and cleaning is true. Both are false after a
	 * stop or a reset, which is what keeps a second stop call from dispatching again.
	 */
	private boolean scanning;
	private boolean cleaning;

	public ClearPageView(Context context)
	{
		super(context);
		setOrientation(VERTICAL);
		final Resources res = getResources();
		final int white = res.getColor(R.color.white);
		final int padding = DensityUtils.dpToPx(16);

		titleBar = new NavigationBar(context);
		addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, res.getDimensionPixelSize(R.dimen.page_top_container_height)));

		final LinearLayout header = new LinearLayout(context);
		header.setOrientation(VERTICAL);
		// Half padding above and below keeps the header compact: 16 dp of padding gives 8 dp at
		// the top and bottom.
		header.setPadding(padding, padding / 2, padding, padding / 2);
		header.setBackgroundColor(res.getColor(R.color.page_background));
		titleView = newText(context, white, res.getDimension(R.dimen.title_text_size_big));
		subTitleView = newText(context, white, res.getDimension(R.dimen.page_top_text_size));
		header.addView(titleView);
		header.addView(subTitleView);

		final LinearLayout progressLine = new LinearLayout(context);
		progressTextView = newText(context, white, res.getDimension(R.dimen.page_top_text_size));
		progressValueView = newText(context, white, res.getDimension(R.dimen.page_top_text_size));
		progressLine.addView(progressTextView);
		// Width 0 with weight 1 gives the value the rest of the line after the label.
		progressLine.addView(progressValueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		header.addView(progressLine);

		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// The bar only shows activity, never an amount, so no progress numbers are passed to it.
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(GONE);
		header.addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		contentFrame = new FrameLayout(context);
		// Height 0 with weight 1 gives the content all the height that the title bar, header and
		// button leave.
		addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		button = new PageButton(context);
		addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, res.getDimensionPixelSize(R.dimen.page_button_height)));
	}

	private static TextView newText(Context context, int color, float size)
	{
		final TextView view = new TextView(context);
		view.setTextColor(color);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		view.setSingleLine();
		// A middle ellipsis keeps both the start and the end of a long single-line text visible.
		view.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		return view;
	}

	public final NavigationBar getTitleBar()
	{
		return titleBar;
	}

	public final EventDispatcher<Object, Object> getEventSource()
	{
		return eventSource;
	}

	/** The view replaces any content set before. */
	public final void setContentView(View content)
	{
		contentFrame.removeAllViews();
		contentFrame.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public final void setBoostButtonListener(View.OnClickListener listener)
	{
		button.setOnClickListener(listener);
	}

	public final void setBoostButtonText(CharSequence text)
	{
		button.setText(text);
	}

	public final void setTitle(CharSequence text)
	{
		titleView.setText(text);
	}

	public final void setSubTitle(CharSequence text)
	{
		subTitleView.setText(text);
	}

	public final void setSummary(CharSequence title, CharSequence subTitle)
	{
		setTitle(title);
		setSubTitle(subTitle);
	}

	/** The value may be null, which leaves the value text as it is. */
	public final void setProgressText(CharSequence text, CharSequence value)
	{
		progressTextView.setText(text);
		if (value != null)
		{
			progressValueView.setText(value);
		}
	}

	public final void setProgressValue(CharSequence value, CharSequence detail)
	{
		// The value goes to the big title, and the detail goes to the value text of the progress
		// line, not to the subtitle.
		setTitle(value);
		progressValueView.setText(detail);
	}

	/** The scanning look: the progress line shows and the button reads "stop". */
	public final void showScanning()
	{
		// resetProgress empties both progress texts and marks a scan as running, so a later
		// stopScanning(false) sends event 1.
		resetProgress();
		setBoostButtonText(getResources().getString(R.string.stop_scan_button));
	}

	public final void startProgress(boolean scan)
	{
		scanning = scan;
		// Starting one kind of run replaces the other. A clean started during a scan drops the
		// scan flag, so a later stopScanning sends nothing.
		cleaning = !scan;
		progressTextView.setVisibility(VISIBLE);
		progressValueView.setVisibility(VISIBLE);
		progressBar.setVisibility(VISIBLE);
	}

	public final void resetProgress()
	{
		progressTextView.setText("");
		progressValueView.setText("");
		startProgress(true);
	}

	public final void stopScanning(boolean abort)
	{
		// The flag is read before it is cleared so that only the first stop after a start sends
		// the event. Calling stopScanning(false) twice dispatches event 1 once.
		final boolean wasScanning = scanning;
		scanning = false;
		stopProgress();
		if (!abort && wasScanning)
		{
			eventSource.dispatch(this, 1, null);
		}
	}

	/** Same as {@link #stopScanning(boolean)}. */
	public final void setScanning(boolean abort)
	{
		stopScanning(abort);
	}

	public final void startCleaning()
	{
		startProgress(false);
		// The button stays disabled until stopCleaning or reset enables it again, so it takes no
		// taps while cleaning.
		button.setEnabled(false);
	}

	public final void stopCleaning(boolean abort)
	{
		final boolean wasCleaning = cleaning;
		cleaning = false;
		// The button is enabled again even when abort is true.
		button.setEnabled(true);
		stopProgress();
		if (!abort && wasCleaning)
		{
			eventSource.dispatch(this, 2, null);
		}
	}

	/** Empties the texts and stops any progress without an event. */
	public final void reset()
	{
		scanning = false;
		cleaning = false;
		button.setEnabled(true);
		stopProgress();
		setSummary("", "");
		progressTextView.setText("");
		progressValueView.setText("");
	}

	private void stopProgress()
	{
		// Hides the bar and both progress texts. Only startProgress shows them again.
		progressBar.setVisibility(GONE);
		progressTextView.setVisibility(GONE);
		progressValueView.setVisibility(GONE);
	}
}

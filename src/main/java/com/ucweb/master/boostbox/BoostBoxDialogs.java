/*
 * Builds a message window that sits over other apps and closes itself when tapped.
 */
package com.ucweb.master.boostbox;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ucweb.base.AppContext;
import com.ucweb.master.ui.view.WindowView;
import com.ucweb.ui.util.DensityUtils;

import mobi.uclean.boost.R;

/**
 * Short messages shown over whatever app is in front, for results of work done in the background.
 */
public final class BoostBoxDialogs
{
	private BoostBoxDialogs()
	{
	}

	/**
	 * A window with the message; a tap on it closes it. The caller shows it.
	 */
	public static WindowView create(CharSequence message)
	{
		final Context context = AppContext.getAppContext();
		final WindowView window = new WindowView();
		final TextView text = new TextView(context);
		final int padding = DensityUtils.dpToPx(16.0f);
		text.setPadding(padding, padding, padding, padding);
		text.setBackgroundColor(context.getResources().getColor(R.color.page_background));
		text.setTextColor(context.getResources().getColor(R.color.white));
		text.setText(message);
		text.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The tap listener destroys the window it belongs to, so the caller needs no
				// reference to close it.
				window.destroy();
			}
		});
		window.setContentView(text);
		// The window is returned unshown, so the caller decides when to show it.
		return window;
	}
}

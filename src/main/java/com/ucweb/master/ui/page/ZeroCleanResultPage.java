/*
 * Fills the inherited result layout from the show params on a new entry only, so a return to the
 * page keeps what it showed before.
 */
package com.ucweb.master.ui.page;

import android.content.Context;

import com.ucweb.base.event.EventParams;
import com.ucweb.master.memboost.cleaner.running.CleanerStyle;
import com.ucweb.master.stat2.StatReporter;

/**
 * Scene 128, when a scan found nothing: the title (key 1) and tip (key 3) in the colour of the
 * cleaner style (key 2). Showing it logs the event named by key 4 with the entry of key 5.
 */
public class ZeroCleanResultPage extends ResultPageBase
{
	public ZeroCleanResultPage(Context context)
	{
		super(context);
	}

	@Override
	public void onPrepare(boolean again, EventParams params)
	{
		if (!again)
		{
			titleBar.setTitle(EventParams.get(params, 1, ""));
			// A missing style key falls back to style 0, whose background colour is applied to the
			// whole content layout.
			content.setBackgroundColor(CleanerStyle.forStyle(EventParams.get(params, 2, Integer.valueOf(0)).intValue()).backgroundColor);
			resultView.setText(EventParams.get(params, 3, ""));
			final String event = EventParams.get(params, 4, null);
			if (event != null)
			{
				StatReporter.logEventPairs(event, "entry", EventParams.get(params, 5, ""));
			}
		}
	}
}

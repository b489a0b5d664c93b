/*
 * Fills the title and result text of a ResultPageBase page from the scene's arguments, and only on
 * the first preparation.
 */
package com.ucweb.master.ui.page;

import android.content.Context;

import com.ucweb.base.event.EventParams;
import com.ucweb.base.format.SizeFormatter;

import mobi.uclean.boost.R;

/**
 * Scene 126, after a clean: the size cleaned (key 1, a Long) under the title of the clean (key 2).
 * Its button goes back.
 */
public class CleanResultPage extends ResultPageBase
{
	public CleanResultPage(Context context)
	{
		super(context);
		content.setBackgroundColor(getResources().getColor(R.color.page_background));
	}

	@Override
	public void onPrepare(boolean again, EventParams params)
	{
		// On a return to the page (again true) the text from the first entry is kept.
		if (!again)
		{
			// A missing size defaults to 0, so the text then reports a cleaned size of 0.
			final Long cleaned = EventParams.get(params, 1, Long.valueOf(0));
			titleBar.setTitle(EventParams.get(params, 2, ""));
			resultView.setText(getResources().getString(R.string.clean_result_size, SizeFormatter.format(cleaned.longValue(), true)));
		}
	}
}

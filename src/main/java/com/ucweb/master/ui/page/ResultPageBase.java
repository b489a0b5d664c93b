/*
 * Builds the shared result layout on the titled page: a centred text view fills the space under
 * the title bar, and a fixed-height done button sits at the bottom; subclasses set the title and
 * the text of resultView.
 */
package com.ucweb.master.ui.page;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.master.ui.view.PageButton;

import mobi.uclean.boost.R;

/**
 * A page that ends a clean: a line of large white text under the title bar and a done button
 * that goes back.
 */
public abstract class ResultPageBase extends TitledPageBase
{
	final TextView resultView;

	ResultPageBase(Context context)
	{
		super(context);
		resultView = new TextView(context);
		resultView.setGravity(Gravity.CENTER);
		resultView.setTextColor(getResources().getColor(R.color.white));
		// The size is given in pixels because getDimension already converts the dimension resource
		// to pixels.
		resultView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.title_text_size_big));
		addFilling(resultView);

		final PageButton done = new PageButton(context);
		done.setText(R.string.clean_result_done);
		done.setOnClickListener(GO_BACK);
		content.addView(done, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.page_button_height)));
	}
}

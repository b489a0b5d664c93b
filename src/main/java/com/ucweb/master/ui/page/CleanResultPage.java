package com.ucweb.master.ui.page;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.base.event.EventParams;
import com.ucweb.base.format.SizeFormatter;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.ui.view.NavigationBar;
import com.ucweb.master.ui.view.PageButton;

import mobi.uclean.boost.R;

/**
 * Scene 126, after a clean: the size cleaned (key 1, a Long) under the title of the clean (key 2).
 * Its button goes back.
 */
public class CleanResultPage extends SceneViewBase
{
	final NavigationBar titleBar;
	final TextView resultView;

	public CleanResultPage(Context context)
	{
		super(context);
		final LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(getResources().getColor(R.color.page_background));
		final View.OnClickListener back = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ServiceLocator.get(SceneManager.class).goBack();
			}
		};

		titleBar = new NavigationBar(context);
		titleBar.setLeftButtonListener(back);
		content.addView(titleBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.page_top_container_height)));

		resultView = new TextView(context);
		resultView.setGravity(Gravity.CENTER);
		resultView.setTextColor(getResources().getColor(R.color.white));
		resultView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.title_text_size_big));
		content.addView(resultView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		final PageButton done = new PageButton(context);
		done.setText(R.string.clean_result_done);
		done.setOnClickListener(back);
		content.addView(done, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.page_button_height)));
		addView(content);
	}

	@Override
	public void onPrepare(boolean again, EventParams params)
	{
		if (!again)
		{
			final Long cleaned = EventParams.get(params, 1, Long.valueOf(0));
			titleBar.setTitle(EventParams.get(params, 2, ""));
			resultView.setText(getResources().getString(R.string.clean_result_size, SizeFormatter.format(cleaned.longValue(), true)));
		}
	}
}

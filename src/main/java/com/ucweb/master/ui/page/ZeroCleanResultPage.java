package com.ucweb.master.ui.page;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.base.event.EventParams;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.memboost.cleaner.running.CleanerStyle;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.ui.view.NavigationBar;
import com.ucweb.master.ui.view.PageButton;

import mobi.uclean.boost.R;

/**
 * Scene 128, when a scan found nothing: the title (key 1) and tip (key 3) in the colour of the
 * cleaner style (key 2). Showing it logs the event named by key 4 with the entry of key 5.
 */
public class ZeroCleanResultPage extends SceneViewBase
{
	final NavigationBar titleBar;
	final TextView tipView;
	final LinearLayout content;

	public ZeroCleanResultPage(Context context)
	{
		super(context);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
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

		tipView = new TextView(context);
		tipView.setGravity(Gravity.CENTER);
		tipView.setTextColor(getResources().getColor(R.color.white));
		tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.title_text_size_big));
		content.addView(tipView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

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
			titleBar.setTitle(EventParams.get(params, 1, ""));
			content.setBackgroundColor(CleanerStyle.forStyle(EventParams.get(params, 2, Integer.valueOf(0)).intValue()).backgroundColor);
			tipView.setText(EventParams.get(params, 3, ""));
			final String event = EventParams.get(params, 4, null);
			if (event != null)
			{
				StatReporter.logEventPairs(event, "entry", EventParams.get(params, 5, ""));
			}
		}
	}
}

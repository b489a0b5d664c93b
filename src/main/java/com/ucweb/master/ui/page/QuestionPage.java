package com.ucweb.master.ui.page;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ucweb.base.event.EventParams;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.ui.view.NavigationBar;

import mobi.uclean.boost.R;

/**
 * Scene 14: questions and answers about the app, from the asset www/question.html.
 */
public class QuestionPage extends SceneViewBase
{
	private final WebView webView;

	public QuestionPage(Context context)
	{
		super(context);
		final LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);

		final NavigationBar titleBar = new NavigationBar(context);
		titleBar.setTitle(getResources().getString(R.string.question_title));
		titleBar.setBackgroundColor(getResources().getColor(R.color.page_background));
		titleBar.setLeftButtonListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ServiceLocator.get(SceneManager.class).goBack();
			}
		});
		content.addView(titleBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.page_top_container_height)));

		webView = new WebView(context);
		content.addView(webView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(content);
	}

	@Override
	public void onLoadContent(boolean again, EventParams params)
	{
		if (!again)
		{
			webView.loadUrl("file:///android_asset/www/question.html");
		}
	}
}

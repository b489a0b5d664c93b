/*
 * Shows a help page: a title bar in the page background colour over a web view that fills the rest
 * and loads a bundled HTML asset.
 */
package com.ucweb.master.ui.page;

import android.content.Context;
import android.webkit.WebView;

import com.ucweb.base.event.EventParams;

import mobi.uclean.boost.R;

/**
 * Scene 14: questions and answers about the app, from the asset www/question.html.
 */
public class QuestionPage extends TitledPageBase
{
	private final WebView webView;

	public QuestionPage(Context context)
	{
		super(context);
		titleBar.setTitle(getResources().getString(R.string.question_title));
		titleBar.setBackgroundColor(getResources().getColor(R.color.page_background));

		webView = new WebView(context);
		addFilling(webView);
	}

	@Override
	public void onLoadContent(boolean again, EventParams params)
	{
		// Loading only on a new entry leaves the web view as it was, content and scroll, when the
		// page shows again.
		if (!again)
		{
			webView.loadUrl("file:///android_asset/www/question.html");
		}
	}
}

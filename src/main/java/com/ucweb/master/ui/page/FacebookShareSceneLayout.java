package com.ucweb.master.ui.page;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ucweb.base.event.EventParams;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.share.facebook.FacebookSharePage;
import com.ucweb.master.share.facebook.OnSharedListener;
import com.ucweb.master.ui.view.NavigationBar;

import mobi.uclean.boost.R;

/**
 * Scene 123: the Facebook sharer in a page, for when the Facebook app is not installed. The text
 * to share comes URL-encoded under key 1. A finished share goes back.
 */
public class FacebookShareSceneLayout extends SceneViewBase
{
	private final FacebookSharePage sharePage;

	public FacebookShareSceneLayout(Context context)
	{
		super(context);
		final LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);

		final NavigationBar titleBar = new NavigationBar(context);
		titleBar.setTitle(getResources().getString(R.string.share));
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

		sharePage = new FacebookSharePage(context);
		sharePage.setSharedListener(new OnSharedListener()
		{
			@Override
			public void onShared()
			{
				ServiceLocator.get(SceneManager.class).goBack();
			}
		});
		content.addView(sharePage, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(content);
	}

	@Override
	public void onPrepare(boolean again, EventParams params)
	{
		if (!again)
		{
			sharePage.setShareLink(EventParams.get(params, 1, ""));
			sharePage.showLoading();
			sharePage.loadSharePage();
		}
	}

	@Override
	public void onHide()
	{
		sharePage.hideLoading();
	}
}

/*
 * Hosts a FacebookSharePage inside a titled page. On the first preparation it hands the share text
 * from the arguments to the sharer and starts loading. A finished share closes the scene through
 * SceneManager, and hiding the page also hides the sharer's loading state.
 */
package com.ucweb.master.ui.page;

import android.content.Context;

import com.ucweb.base.event.EventParams;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.share.facebook.FacebookSharePage;
import com.ucweb.master.share.facebook.OnSharedListener;

import mobi.uclean.boost.R;

/**
 * Scene 123: the Facebook sharer in a page, for when the Facebook app is not installed. The text
 * to share comes URL-encoded under key 1. A finished share goes back.
 */
public class FacebookShareSceneLayout extends TitledPageBase
{
	private final FacebookSharePage sharePage;

	public FacebookShareSceneLayout(Context context)
	{
		super(context);
		titleBar.setTitle(getResources().getString(R.string.share));
		titleBar.setBackgroundColor(getResources().getColor(R.color.page_background));

		sharePage = new FacebookSharePage(context);
		sharePage.setSharedListener(new OnSharedListener()
		{
			@Override
			public void onShared()
			{
				ServiceLocator.get(SceneManager.class).goBack();
			}
		});
		addFilling(sharePage);
	}

	@Override
	public void onPrepare(boolean again, EventParams params)
	{
		// Returning to the scene (again true) does not reload the sharer.
		if (!again)
		{
			// A missing key gives an empty link.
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

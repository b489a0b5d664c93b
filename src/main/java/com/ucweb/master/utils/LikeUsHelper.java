/*
 * Launches a VIEW intent for ShareHelper.shareUrl from the application context through
 * AppUtils.startNewTask; its result is not used, so nothing happens when no app can open the link.
 */
package com.ucweb.master.utils;

import android.content.Intent;
import android.net.Uri;

import com.ucweb.base.AppContext;
import com.ucweb.master.share.ShareHelper;

/**
 * The menu's "like us": opens the app's store page in the browser.
 */
public final class LikeUsHelper
{
	private LikeUsHelper()
	{
	}

	public static void open()
	{
		AppUtils.startNewTask(AppContext.getAppContext(), new Intent(Intent.ACTION_VIEW, Uri.parse(ShareHelper.shareUrl)));
	}
}

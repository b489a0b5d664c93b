/*
 * Each handler first stamps the current time under its own key in the "default" preferences, then
 * launches an intent through AppUtils.startNewTask, which reports whether any app handled it.
 * Rating falls back from a market: URI to the web URL, and feedback falls back to a toast saying
 * no email app exists.
 */
package com.ucweb.master.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.ucweb.base.AppContext;
import com.ucweb.base.app.App;
import com.ucweb.base.util.Prefs;
import com.ucweb.master.share.ShareHelper;

import mobi.uclean.boost.R;

/**
 * Where the user's answers to the rating prompt go: rating opens the app's store page, feedback an
 * email to the feedback address. Both are recorded in the "default" preferences.
 */
public final class AppRateStore
{
	private AppRateStore()
	{
	}

	/**
	 * Records the rating and opens the app's store page: in the store app unless webOnly is true or
	 * there is none, else in the browser.
	 */
	public static void setRateRecorded(Context context, boolean webOnly)
	{
		Prefs.putLong("default", "rate_recorded_time", System.currentTimeMillis());
		// Short-circuit: with webOnly the market intent is never built or started, and a false
		// return from startNewTask means no store app handled it.
		if (!webOnly && AppUtils.startNewTask(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + App.getAppPackageName()))))
		{
			return;
		}
		AppUtils.startNewTask(context, new Intent(Intent.ACTION_VIEW, Uri.parse(ShareHelper.shareUrl)));
	}

	/**
	 * Records the feedback and opens an email to the feedback address.
	 */
	public static void setFeedbackRecorded(Context context)
	{
		Prefs.putLong("default", "feedback_recorded_time", System.currentTimeMillis());
		final String address = context.getString(R.string.uc_feedback_email_address);
		// SENDTO with a mailto: URI reaches only email apps, so false here means none is
		// installed.
		if (!AppUtils.startNewTask(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address))))
		{
			showTip(context.getString(R.string.no_email_app));
		}
	}

	/**
	 * A short toast.
	 */
	public static void showTip(String tip)
	{
		Toast.makeText(AppContext.getAppContext(), tip, Toast.LENGTH_SHORT).show();
	}
}

/*
 * Decides whether to show a Google Play rating prompt and builds it from event parameters. Both
 * public entry points first pass shouldPromptRate, which reads a rated flag, a per-version decline
 * count and the last "later" time from preferences. showRateDialog then picks the title, message
 * and buttons by prompt type and wires the button listeners. Those listeners write back the same
 * preferences: rate or feedback stops all later prompts, and "later" delays them.
 */
package com.ucweb.master.ui.rate;

import android.content.Context;
import android.view.View;

import com.ucweb.base.app.App;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.util.Prefs;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.publish.gp.GooglePlayRateView;
import com.ucweb.master.share.ShareHelper;
import com.ucweb.master.utils.AppRateStore;
import com.ucweb.base.format.SizeFormatter;
import com.ucweb.master.utils.StorageUtils;

import mobi.uclean.boost.R;

// Event param keys: 1 = cleaned size, 2 = prompt type, 3 = close callback, 4 = external app name.
public class RateDialog {
	private static String TAG = RateDialog.class.getSimpleName();

	/**
	 * True only when the gate passes and this version's start count is exactly 20, so 19 or 21
	 * gives false; no dialog is shown here.
	 */
	public static boolean canShowRateDialog() {
		if (shouldPromptRate()) {
			if (getStartTimeCount() == 20) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns whether the page type was handled, not whether a dialog appeared. Types 0, 1 and 3
	 * return true even when nothing shows, and unlisted types return false. Key 2 must hold an
	 * Integer, and for types 0 and 1 key 1 must hold a Long, or the cast or unboxing fails.
	 */
	public static boolean showRateDialogIfNeeded(Context context, EventParams params) {
		if (!shouldPromptRate()) {
			return false;
		}

		final int nVisiblePage = (Integer) params.get(2);
		long freeSpace;

		switch (nVisiblePage) {
			case 0:
			case 1:
				freeSpace = (Long) params.get(1);
				// Example: 300 MB cleaned is 314572800 bytes, above 262144000, so the dialog shows
				// with the caller's size and type.
				if (freeSpace > 262144000/*250M*/) {
					showRateDialog(context, params);
				} else if (StorageUtils.getFreeSpace() > 2147483648L) {
					// if little cache was cleared, report the free space instead.
					freeSpace = StorageUtils.getFreeSpace();
					// With little cleaned but more than 2147483648 bytes free, keys 1 and 2 are
					// overwritten in the caller's params object, so the dialog uses the type 2
					// "AllClean" text with the free-space figure.
					params.put(1, freeSpace);
					params.put(2, 2);
					showRateDialog(context, params);
				}
				break;
			case 3:
				if (getStartTimeCount() == 20) {
					showRateDialog(context, params);
				}
				break;
			case 4:
			case 5:
				showRateDialog(context, params);
				return true;
			default:
				return false;
		}
		return true;
	}

	private static boolean shouldPromptRate() {
		if ("GP".equalsIgnoreCase("gp")) {
			if (!Prefs.getBoolean("default", "GP_rated", false)) {
				// The key carries the version code, so each new version reads its own count,
				// starting from 0.
				int declineCount = Prefs.getInt("default", "gp_rate_no_count_" + App.getVersionCode(), 0);
				if (declineCount > 2) {
					// declined too often in this version
				} else {
					long timeStamp = Prefs.getLong("default", "rate_later_time_stamp");
					// Example: 259200000 ms is three days, so a "later" pressed 2 days ago still
					// blocks the prompt.
					if (System.currentTimeMillis() - timeStamp > 3L * 24 * 3600 * 1000) {
						return true;
					}
				}

			}
		}
		return false;
	}

	private static int getStartTimeCount() {
		return Prefs.getInt("default", "start_time_count_" + App.getVersionCode(), 0);
	}

	/**
	 * Missing keys give size 0, type -1 and no callback. Type -1 or any unlisted type leaves title
	 * and message null and the tracking name empty.
	 */
	private static void showRateDialog(final Context context, EventParams params) {

		long cleanSize = params.get(1, 0L);
		int promptType = params.get(2, -1);
		final Runnable onClose = params.get(3, null);

		String strYes = context.getString(R.string.menu_praise);
		String strCheck = context.getString(R.string.rate_feedback);
		String strNo = context.getString(R.string.rate_later);
		String clickName = "";
		String title = null;
		String description = null;
		View.OnClickListener shareListener = null;

		final GooglePlayRateView rateView = new GooglePlayRateView(context);

		switch (promptType) {
			case 0:
				strNo = context.getString(R.string.rate_later);
				title = context.getString(R.string.rate_title_clean_finished);
				description = context.getString(R.string.rate_tip_celebrate).replace("$MB$", SizeFormatter.format(cleanSize, true));
				clickName = "CacheClean";
				break;
			case 1:
				title = context.getString(R.string.rate_title_clean_finished);
				description = context.getString(R.string.rate_tip_celebrate).replace("$MB$", SizeFormatter.format(cleanSize, true));
				break;
			case 3:
				clickName = "FrequencyUse";
				title = context.getString(R.string.rate_title_thanks_love);
				description = context.getString(R.string.rate_tip_support);
				break;
			case 2:
				clickName = "AllClean";
				title = context.getString(R.string.rate_title_congratulations);
				description = context.getString(R.string.rate_tip_historical).replace("$MB$", SizeFormatter.format(cleanSize, true));
				break;
			case 5:
				title = context.getString(R.string.rate_title_clean_finished);
				description = context.getString(R.string.rate_tip_download_detect).replace("$downloader$", params.get(4, ""));
				shareListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rateView.dismiss();
						ShareHelper.share(context, "", "", null);
					}
				};
				// Types 4 and 5 are the only ones that hide cancel and show a share button, whose
				// listener dismisses the dialog and then opens sharing.
				rateView.setButtonVisibility(R.id.rate_dialog_cancel, View.GONE);
				rateView.setButtonVisibility(R.id.rate_dialog_share, View.VISIBLE);
				rateView.setShareText(context.getString(R.string.share));
				break;
			case 4:
				title = context.getString(R.string.rate_title_clean_finished);
				description = context.getString(R.string.rate_tip_audio_detect).replace("$player$", params.get(4, ""));
				shareListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rateView.dismiss();
						ShareHelper.share(context, "", "", null);
					}
				};
				rateView.setButtonVisibility(R.id.rate_dialog_cancel, View.GONE);
				rateView.setButtonVisibility(R.id.rate_dialog_share, View.VISIBLE);
				rateView.setShareText(context.getString(R.string.share));
				break;
			default:
				break;
		}
		// Copied to a final local because clickName is reassigned and the anonymous listeners
		// below must capture a final value.
		final String trackName = clickName;
		StatReporter.logEventPairs("GooglePlay.Rate", trackName, "Show");

		rateView.setTitle(title);
		rateView.setMessage(description);

		rateView.setPositiveText(strYes);
		rateView.setNeutralText(strCheck);
		rateView.setNegativeText(strNo);
		rateView.setPositiveListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rateView.dismiss();
				// GP_rated has no version suffix, so after this every later version also stops
				// prompting.
				Prefs.putBoolean("default", "GP_rated", true);
				StatReporter.logEventPairs("GooglePlay.Rate", trackName, "Rate");
				AppRateStore.setRateRecorded(context, false);
				if (onClose != null) {
					onClose.run();
				}
			}
		});

		rateView.setNeutralListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rateView.dismiss();
				Prefs.putBoolean("default", "GP_rated", true);
				StatReporter.logEventPairs("GooglePlay.Rate", trackName, "Feedback");
				AppRateStore.setFeedbackRecorded(context);
				if (onClose != null) {
					onClose.run();
				}
			}
		});

		rateView.setNegativeListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rateView.dismiss();
				StatReporter.logEventPairs("GooglePlay.Rate", trackName, "No");

				// "Later" restarts the 3-day wait and increments this version's decline count.
				Prefs.putLong("default", "rate_later_time_stamp", System.currentTimeMillis());
				// Example: at count 2, a third "later" stores 3, and shouldPromptRate then refuses
				// because 3 > 2.
				Prefs.putInt("default", "gp_rate_no_count_" + App.getVersionCode(),
						Prefs.getInt("default", "gp_rate_no_count_" + App.getVersionCode(), 0) + 1);

				if (onClose != null)
					onClose.run();
			}
		});
		if (shareListener != null) {
			rateView.setExtraListener(shareListener);
		}
		rateView.show();

	}
}

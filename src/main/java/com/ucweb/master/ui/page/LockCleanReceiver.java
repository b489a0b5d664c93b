/*
 * Ties a BroadcastReceiver to one SettingsPage: every broadcast it gets, whatever its action,
 * makes the page refresh its lock-clean settings. register chooses between the two
 * registerReceiver forms by VersionCheck.isAtLeast(33).
 */
package com.ucweb.master.ui.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ucweb.base.util.VersionCheck;

/**
 * Brings the settings page's screen-lock options up to date when the lock-clean switch is changed
 * elsewhere.
 */
final class LockCleanReceiver extends BroadcastReceiver
{
	/**
	 * The receiver holds on to the page for as long as it stays registered.
	 */
	private final SettingsPage page;

	LockCleanReceiver(SettingsPage page)
	{
		this.page = page;
	}

	/**
	 * Registers the receiver for the app's own broadcasts only, as Android 14 requires of
	 * receivers registered at run time.
	 */
	static void register(Context context, LockCleanReceiver receiver, IntentFilter filter)
	{
		if (VersionCheck.isAtLeast(33))
		{
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			context.registerReceiver(receiver, filter);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The intent is not inspected. The filter passed to register decides which broadcasts
		// arrive.
		page.refreshLockCleanSettings();
	}
}

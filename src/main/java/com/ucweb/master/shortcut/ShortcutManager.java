/*
 * The two create paths meet in install. The public one parses an intent written as a URI and
 * always uses the broadcast with the app icon. The package-level one first asks the system to pin
 * the shortcut from API 26 on, and falls back to the broadcast otherwise. exists checks the pinned
 * shortcuts from API 26 on, or queries the launcher's favorites table before that. When a read
 * fails, the cause goes into a static field that readLog hands out.
 */
package com.ucweb.master.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.database.Cursor;
import android.graphics.drawable.Icon;
import android.net.Uri;

import com.ucweb.base.AppContext;
import com.ucweb.base.util.VersionCheck;

import java.net.URISyntaxException;

import mobi.uclean.boost.R;

/**
 * Puts shortcuts on the home screen and looks them up. From Android 8 on the system asks the user
 * to pin each new one; before, the launcher's install broadcast adds it.
 */
public final class ShortcutManager
{
	private static final String ACTION_INSTALL = "com.android.launcher.action.INSTALL_SHORTCUT";
	/**
	 * When no provider answers this URI, query returns null, and exists records that as the
	 * failure.
	 */
	private static final Uri LAUNCHER_FAVORITES = Uri.parse("content://com.android.launcher2.settings/favorites?notify=true");

	/** Why the last look-up failed, or null. */
	private static String readFailure;

	private ShortcutManager()
	{
	}

	/**
	 * Asks the launcher, through its install broadcast, for a shortcut that starts the intent
	 * written as a URI (Intent.toUri), with the app icon. A URI that does not parse adds nothing.
	 */
	public static void create(String name, String intentUri)
	{
		try
		{
			// This path sends the broadcast even on API 26 and later; it never makes a pin
			// request.
			install(name, R.drawable.icon, Intent.parseUri(intentUri, 0));
		}
		catch (URISyntaxException e)
		{
			// nothing to add
		}
	}

	/**
	 * Adds a shortcut that starts the intent; on Android 8 and later the user is asked first.
	 */
	static void create(String name, int iconId, Intent intent)
	{
		final Context context = AppContext.getAppContext();
		if (VersionCheck.isAtLeast(26))
		{
			final android.content.pm.ShortcutManager manager = context.getSystemService(android.content.pm.ShortcutManager.class);
			if (manager != null && manager.isRequestPinShortcutSupported())
			{
				// The name is both the shortcut id and its label, which is why exists compares
				// pinned shortcut ids with the name. The null callback means no result comes back,
				// and the user may still decline.
				manager.requestPinShortcut(new ShortcutInfo.Builder(context, name).setShortLabel(name)
						.setIcon(Icon.createWithResource(context, iconId)).setIntent(intent).build(), null);
				return;
			}
		}
		// Reached before API 26, and also when the system cannot pin shortcuts.
		install(name, iconId, intent);
	}

	private static void install(String name, int iconId, Intent intent)
	{
		final Context context = AppContext.getAppContext();
		final Intent install = new Intent(ACTION_INSTALL);
		install.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, iconId));
		// The duplicate extra set to false asks the launcher not to add a second shortcut with the
		// same name.
		install.putExtra("duplicate", false);
		context.sendBroadcast(install);
	}

	/**
	 * Whether the package has a shortcut with the title on the home screen. When the launcher
	 * cannot be read the answer is no, and the cause is kept for readLog.
	 */
	public static boolean exists(String name, String packageName)
	{
		final Context context = AppContext.getAppContext();
		if (VersionCheck.isAtLeast(26))
		{
			final android.content.pm.ShortcutManager manager = context.getSystemService(android.content.pm.ShortcutManager.class);
			// A missing service counts as no shortcut and leaves readFailure unchanged.
			if (manager == null)
			{
				return false;
			}
			// getPinnedShortcuts lists only the calling app's own pinned shortcuts.
			for (ShortcutInfo info : manager.getPinnedShortcuts())
			{
				if (name.equals(info.getId()) && packageName.equals(info.getPackage()))
				{
					return true;
				}
			}
			return false;
		}
		Cursor cursor = null;
		try
		{
			// The query filters rows by exact title; the loop then checks whether the stored
			// intent text contains the package name. For example, a package com.foo also matches
			// an intent that names com.foo.bar.
			cursor = context.getContentResolver().query(LAUNCHER_FAVORITES, new String[] {"intent"}, "title=?",
					new String[] {name}, null);
			if (cursor == null)
			{
				readFailure = "no launcher provider";
				return false;
			}
			while (cursor.moveToNext())
			{
				final String intent = cursor.getString(0);
				if (intent != null && intent.contains(packageName))
				{
					return true;
				}
			}
			return false;
		}
		catch (RuntimeException e)
		{
			// Only runtime exceptions are caught here, such as a SecurityException for a missing
			// read permission; the text is kept for readLog.
			readFailure = e.toString();
			return false;
		}
		finally
		{
			// The finally block closes the cursor on every return path, including the early return
			// inside the loop.
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	/**
	 * Hands the cause of the last failed look-up (null when there was none) to the callback.
	 */
	public static void readLog(ShortcutReadLogCallback callback)
	{
		// A later successful look-up does not clear the field, so this reports the most recent
		// failure seen, not the result of the latest call.
		callback.onReadFailed(readFailure);
	}
}

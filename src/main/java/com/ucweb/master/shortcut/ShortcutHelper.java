/*
 * Creates home-screen shortcuts and logs a shortcut read failure once. Each create method first
 * registers a shortcut through ShortcutManager with a hand-built intent URI for a named activity
 * component. It then builds a second shortcut for an in-app activity class, which is skipped when
 * a shortcut with that title already exists for this package.
 */
package com.ucweb.master.shortcut;

import android.text.TextUtils;

import com.ucweb.base.AppContext;
import com.ucweb.base.app.App;
import com.ucweb.base.util.Prefs;
import com.ucweb.master.main.MainActivity;
import com.ucweb.master.memboost.onetapboost.OneTapBoostActivity;
import com.ucweb.master.stat2.StatReporter;

import mobi.uclean.boost.R;

public final class ShortcutHelper {
	public static void initReadFailedLog() {
		// The flag is set only after a non-empty failure cause is reported. Until then, every call
		// reads the log again. An empty or null cause leaves the flag unset.
		if (!Prefs.getBoolean("default", "shortcut_read_failed_log", false)) {
			ShortcutManager.readLog(new ShortcutReadLogCallback() {
				@Override
				public final void onReadFailed(String cause) {
					if (!TextUtils.isEmpty(cause)) {
						Prefs.putBoolean("default", "shortcut_read_failed_log", true);
						StatReporter.logEventPairs("BoostBox.log", "shortcut.read.failed", cause);
					}
				}
			});
		}
	}

	public static void createMainShortcut() {
		// The component is given as a class-name string, so it is not checked against the manifest
		// when compiled.
		String mainIntent = "#Intent;" + "action=android.intent.action.MAIN;" + "category=android.intent.category.LAUNCHER;" + "launchFlags=0x10300000;" + "component=" + App.getAppPackageName() + "/com.ucweb.master.activity.MainClearActivity;" + "end";
		ShortcutManager.create(AppContext.getResources().getString(R.string.chortcut_name), mainIntent);

		// Unlike the ShortcutManager.create call above, this shortcut goes through the existence
		// check in createShortcut.
		createShortcut(R.string.app_name, R.drawable.icon, MainActivity.class);
	}

	public static void createClearShortcut() {
		String clearIntent = "#Intent;" + "action=android.intent.action.MAIN;" + "category=android.intent.category.LAUNCHER;" + "launchFlags=0x10300000;" + "component=" + App.getAppPackageName() + "/com.ucweb.master.activity.ClearShortcutActivity;" + "end";
		ShortcutManager.create(AppContext.getResources().getString(R.string.chortcut_name), clearIntent);

		createShortcut(R.string.chortcut_name, R.drawable.shortcut_icon, OneTapBoostActivity.class);
	}

	private static void createShortcut(int nameId, int iconId, Class<?> clz) {
		String name = AppContext.getResources().getString(nameId);
		// Presence is matched only by title and package name, so an existing shortcut with the
		// same title but a different target still suppresses creation.
		if (!ShortcutManager.exists(name, App.getAppPackageName())) {
			new ShortcutBuilder().setTitle(name).setIcon(iconId).setTarget(clz).build().create();
		}
	}
}

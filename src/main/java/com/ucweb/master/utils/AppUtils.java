/*
 * Wraps PackageManager queries and system intents about installed apps, and runs pm commands
 * through a root shell to uninstall, toggle or reinstall apps. All shell helpers go through
 * runPackageCommand, which turns the ShellResult into a Boolean for the caller's callback.
 * startNewTask is the shared launcher that other classes in this package use to turn a missing
 * handler into a false return.
 */
package com.ucweb.master.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.ucweb.base.AppContext;
import com.ucweb.base.callback.ResultCallback;
import com.ucweb.master.base.command.ShellResult;
import com.ucweb.master.base.scan.ScanFinishListener;
import com.ucweb.master.model.AppInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Queries about the installed apps.
 */
public final class AppUtils
{
	private AppUtils()
	{
	}

	/**
	 * The packages of the activities the user chose as defaults, in the order the system lists them.
	 */
	public static List<String> getPreferredPackages()
	{
		final List<IntentFilter> filters = new ArrayList<IntentFilter>();
		final List<ComponentName> activities = new ArrayList<ComponentName>();
		// Fills both lists in step, one filter per preferred activity, and the null package name
		// asks for all packages.
		AppContext.getPackageManager().getPreferredActivities(filters, activities, null);
		// A linked set drops duplicate packages while keeping first-seen order, so a package with
		// two defaults appears once.
		final LinkedHashSet<String> packages = new LinkedHashSet<String>();
		for (ComponentName activity : activities)
		{
			packages.add(activity.getPackageName());
		}
		return new ArrayList<String>(packages);
	}

	/**
	 * Whether the app was installed by the user rather than shipped with the system.
	 */
	public static boolean isUserApp(ApplicationInfo app)
	{
		// Updated system apps still carry FLAG_SYSTEM, so they count as system apps here.
		return (app.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
	}

	/**
	 * The system screen with the app's details, as a new task.
	 */
	public static Intent createDetailsIntent(String packageName)
	{
		final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static boolean isPackageInstalled(String packageName)
	{
		try
		{
			// Flags 0 asks for the bare package info, and the result is discarded because only the
			// exception matters.
			AppContext.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	/**
	 * Opens the system uninstall screen for the app; its result comes back to the activity with
	 * request code 0. False when no such screen exists.
	 */
	public static boolean launchUninstall(Activity activity, String packageName)
	{
		try
		{
			activity.startActivityForResult(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)), 0);
			return true;
		}
		catch (ActivityNotFoundException e)
		{
			return false;
		}
	}

	/**
	 * Opens the system uninstall screen for the app without waiting for its result. False when no
	 * such screen exists.
	 */
	public static boolean requestUninstall(Context context, String packageName)
	{
		return startNewTask(context, new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
	}

	/**
	 * Starts the intent's screen as a new task. False when no such screen exists.
	 */
	static boolean startNewTask(Context context, Intent intent)
	{
		// NEW_TASK lets the start come from a non-activity context such as the application
		// context, and the flag is added to the caller's own intent object.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			context.startActivity(intent);
			return true;
		}
		catch (ActivityNotFoundException e)
		{
			return false;
		}
	}

	/** Same as {@link #uninstallApp}. */
	public static void uninstallSilently(AppInfo app, ResultCallback callback)
	{
		uninstallApp(app, callback);
	}

	/**
	 * Installs a recycled app again from its kept APK file through the root shell; the callback
	 * gets whether that worked, a Boolean. A missing file fails at once.
	 */
	public static void checkAvailable(AppInfo app, ResultCallback callback)
	{
		final String path = app.getFilePath();
		// A null path, or one that is not a regular file (missing or a directory), answers false
		// without touching the shell.
		if (path == null || !new java.io.File(path).isFile())
		{
			callback.onResult(Boolean.FALSE);
			return;
		}
		// The path is wrapped in single quotes and each embedded quote becomes '\'' (close,
		// escaped quote, reopen), so a path like /a/b'c.apk stays one shell word, and -r replaces
		// the package if it is installed.
		runPackageCommand("pm install -r '" + path.replace("'", "'\\''") + "'", callback);
	}

	/**
	 * Uninstalls the app through the root shell; the callback gets whether it worked, a Boolean.
	 */
	public static void uninstallApp(AppInfo app, ResultCallback callback)
	{
		runPackageCommand("pm uninstall " + app.getPackageName(), callback);
	}

	/**
	 * Disables an enabled app, or enables a disabled one, through the root shell; the callback gets
	 * whether it worked, a Boolean.
	 */
	public static void disableApp(AppInfo app, ResultCallback callback)
	{
		// The command follows the AppInfo's enabled flag as it is now, and nothing here updates
		// that flag after the command.
		runPackageCommand((app.isEnabled() ? "pm disable " : "pm enable ") + app.getPackageName(), callback);
	}

	private static void runPackageCommand(String command, final ResultCallback callback)
	{
		// The inner callback casts runCommand's result to ShellResult and reports its isSuccess as
		// Boolean.TRUE or Boolean.FALSE.
		ScanFinishListener.runCommand(command, true, new ResultCallback()
		{
			@Override
			public void onResult(Object result)
			{
				callback.onResult(Boolean.valueOf(((ShellResult) result).isSuccess()));
			}
		});
	}
}

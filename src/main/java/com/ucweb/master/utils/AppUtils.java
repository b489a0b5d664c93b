package com.ucweb.master.utils;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.IntentFilter;

import com.ucweb.base.AppContext;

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
		AppContext.getPackageManager().getPreferredActivities(filters, activities, null);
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
		return (app.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
	}
}

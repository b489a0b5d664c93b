/*
 * Holds one process-wide Context and the current Activity in static fields, and passes calls
 * straight through to the Context's resources, services, preferences and package data.
 * setAppContext must run before any getter that dereferences the context, or that getter throws
 * NullPointerException. App.onCreate sets the context, and App changes the current Activity
 * whenever the current component changes.
 */
package com.ucweb.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.WindowManager;

public final class AppContext
{
	private static Context appContext;

	public static void setAppContext(Context ctx)
	{
		appContext = ctx;
	}

	public static Context getAppContext()
	{
		return appContext;
	}
	
	public static Resources getResources()
	{
		return appContext.getResources();
	}

	public static AssetManager getAssets()
	{
		return appContext.getAssets();
	}
	
	public static ContentResolver getContentResolver()
	{
		return appContext.getContentResolver();
	}
	
	public static Object getSystemService(String name)
	{
		// A null or empty service name returns null without asking the context; any other name
		// goes straight to getSystemService.
		return !TextUtils.isEmpty(name) ? appContext.getSystemService(name) : null;
	}
	
	public static SharedPreferences getSharedPreferences(String name, int mode)
	{
		return appContext.getSharedPreferences(name, mode);
	}
	
	public static PackageManager getPackageManager()
	{
		return appContext.getPackageManager();
	}
	
	public static ActivityManager getActivityManager()
	{
		return (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
	}
	
	public static ApplicationInfo getApplicationInfo()
	{
		return appContext.getApplicationInfo();
	}
	
	public static Configuration getConfiguration()
	{
		return appContext.getResources().getConfiguration();
	}
	
	public static WindowManager getWindowManager()
	{
		return (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * App sets this whenever the current component changes, and clears it to null when no
	 * component remains.
	 */
	public static void setCurrentActivity(Activity activity)
	{
		currentActivity = activity;
	}

	public static Activity getCurrentActivity()
	{
		return currentActivity;
	}

	private static Activity currentActivity;
}

package com.ucweb.master.model;

import android.graphics.drawable.Drawable;

/**
 * One app, or one APK file, in the app manager's lists.
 */
public class AppInfo
{
	private String packageName;
	private String name;
	private boolean enabled;
	private Drawable icon;
	private String sourceDir;
	private long size;
	private String odexPath;
	/**
	 * 0 user app, 1 system app, 2 an app that cannot be disabled.
	 */
	private int protectionLevel;
	private String path;
	/**
	 * How an APK file stands to the installed app, from JunkFileScanner.
	 */
	private int apkState;

	public String getPackageName()
	{
		return packageName;
	}

	public void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public Drawable getIcon()
	{
		return icon;
	}

	public void setIcon(Drawable icon)
	{
		this.icon = icon;
	}

	public void setSourceDir(String sourceDir)
	{
		this.sourceDir = sourceDir;
	}

	public long getSize()
	{
		return size;
	}

	public void setSize(long size)
	{
		this.size = size;
	}

	public void setOdexPath(String odexPath)
	{
		this.odexPath = odexPath;
	}

	/**
	 * The protection level: 0 user, 1 system, 2 cannot be disabled.
	 */
	public int getType()
	{
		return protectionLevel;
	}

	public void setProtectionLevel(int protectionLevel)
	{
		this.protectionLevel = protectionLevel;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public void setApkState(int apkState)
	{
		this.apkState = apkState;
	}
}

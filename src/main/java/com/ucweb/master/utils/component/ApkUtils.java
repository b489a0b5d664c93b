/*
 * Inspects APK files on storage. isApk checks the extension and that a regular file exists at the
 * path. parse reads the archive through the PackageManager, then looks up the installed package of
 * the same name to set ApkInfo.status from the two version codes.
 */
package com.ucweb.master.utils.component;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ucweb.base.AppContext;

import java.io.File;
import java.util.Locale;

/**
 * Reads APK files found on the storage.
 */
public final class ApkUtils
{
	private ApkUtils()
	{
	}

	/**
	 * Whether the path names an existing .apk file.
	 */
	public static boolean isApk(String path)
	{
		// Lowercasing with Locale.US lets "APP.APK" match under any default locale; a null path
		// returns false before any file access.
		return path != null && path.toLowerCase(Locale.US).endsWith(".apk") && new File(path).isFile();
	}

	/**
	 * Reads package, label and icon of the APK and compares its version with the installed app.
	 */
	public static ApkInfo parse(String path)
	{
		final ApkInfo info = new ApkInfo();
		final PackageManager packageManager = AppContext.getPackageManager();
		// Flags 0 request no extra sections; a null result means the file is not a readable
		// package, and the empty ApkInfo with status 0 is returned.
		final PackageInfo archive = packageManager.getPackageArchiveInfo(path, 0);
		if (archive == null || archive.applicationInfo == null)
		{
			return info;
		}
		final ApplicationInfo app = archive.applicationInfo;
		// Label and icon are loaded from the archive itself.
		app.sourceDir = path;
		app.publicSourceDir = path;
		info.packageName = archive.packageName;
		info.label = app.loadLabel(packageManager).toString();
		// An icon too large to decode leaves icon null instead of failing the whole parse.
		try
		{
			info.icon = app.loadIcon(packageManager);
		}
		catch (OutOfMemoryError e)
		{
		}
		try
		{
			final int installed = packageManager.getPackageInfo(archive.packageName, 0).versionCode;
			// Example: archive versionCode 12 against installed 10 gives 3, against 15 gives 4.
			info.status = archive.versionCode == installed ? 1 : archive.versionCode > installed ? 3 : 4;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// No installed package has this name.
			info.status = 2;
		}
		return info;
	}
}

/*
 * Plain holder that ApkUtils.parse fills from an APK archive; its fields stay null or 0 when the
 * archive cannot be read.
 */
package com.ucweb.master.utils.component;

import android.graphics.drawable.Drawable;

/**
 * What ApkUtils read from an APK file.
 */
public final class ApkInfo
{
	public String packageName;
	/**
	 * Null when the archive could not be read.
	 */
	public String label;
	public Drawable icon;
	/**
	 * 1 the installed version, 2 not installed, 3 newer than the installed app, 4 older; 0 when
	 * the archive could not be read.
	 */
	public int status;
}

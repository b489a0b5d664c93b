/*
 * Builds the path of the "bg" marker file under the files directory; it only names the file and
 * neither creates nor deletes it.
 */
package com.ucweb.breakpad;

import com.ucweb.base.AppContext;

import java.io.File;

/**
 * Paths of the crash monitor's marker files.
 */
public final class InfoHelper
{
	private InfoHelper()
	{
	}

	/**
	 * The file that exists while the main activity is paused, so a crash report can tell that the
	 * app was in the background.
	 */
	public static String getBgFilePath()
	{
		return new File(AppContext.getAppContext().getFilesDir(), "bg").getAbsolutePath();
	}
}

/*
 * Writes one text report per call under the crash directory, named by the current time in
 * milliseconds. The process state comes from the provider set beforehand.
 */
package com.ucweb.breakpad.crash;

import android.os.Build;

import com.ucweb.base.AppContext;
import com.ucweb.base.app.App;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes a report of each uncaught exception to a file in the app's "crash" folder: time, app
 * version, device, process and its state, and the stack trace.
 */
public final class CrashReporter
{
	/**
	 * Null until setProcessStateProvider is called; until then, reports write "uk" as the state.
	 */
	private static ProcessStateProvider stateProvider;

	private CrashReporter()
	{
	}

	public static void setProcessStateProvider(ProcessStateProvider provider)
	{
		stateProvider = provider;
	}

	/**
	 * Returns the report file, or null when it could not be written.
	 */
	public static File report(Throwable ex)
	{
		final File dir = new File(AppContext.getAppContext().getFilesDir(), "crash");
		final long now = System.currentTimeMillis();
		final File file = new File(dir, now + ".txt");
		PrintWriter out = null;
		try
		{
			// A failed mkdirs shows up as the FileWriter's IOException, which gives null.
			dir.mkdirs();
			out = new PrintWriter(new FileWriter(file));
			out.println("time: " + now);
			out.println("version: " + App.getAppVersionName());
			out.println("device: " + Build.MODEL + " " + Build.VERSION.SDK_INT);
			out.println("process: " + App.getCurrentProcessName());
			out.println("state: " + (stateProvider != null ? stateProvider.getProcessState() : "uk"));
			ex.printStackTrace(out);
			return file;
		} catch (IOException e)
		{
			return null;
		} finally
		{
			// Closing flushes the whole report, stack trace included, to the file.
			if (out != null)
				out.close();
		}
	}
}

/*
 * Finds out once, in the background, whether su gives a uid 0 shell, and caches that in state for
 * the process. Listeners that register before the answer is known wait in a list and are told
 * together on the main thread. runCommand and scanPath both go through runShell, and scanPath
 * refuses to run unless state is already 1.
 */
package com.ucweb.master.base.scan;

import android.media.MediaScannerConnection;

import com.ucweb.base.AppContext;
import com.ucweb.base.callback.ResultCallback;
import com.ucweb.base.task.BackgroundTask;
import com.ucweb.master.base.command.ShellResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Privileged shell helper. It finds out once whether a root shell can be had and tells the
 * waiting listeners: state 1 privileged, 0 unprivileged. Commands and deletions run through that
 * shell; without it deletions report false, so callers delete through FileUtil instead.
 */
public final class ScanFinishListener
{
	/**
	 * Where a su binary is looked for.
	 */
	private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/sbin/su", "/vendor/bin/su"};

	/**
	 * -1 until the check has run, then 0 or 1.
	 */
	private static volatile int state = -1;
	/**
	 * Touched only from register and onPostExecute, which both run on the main thread, so it needs
	 * no lock.
	 */
	private static final ArrayList<ScanProgressListener> listeners = new ArrayList<ScanProgressListener>();
	/**
	 * Non-null while a check is in flight. Further register calls then only add listeners and
	 * never start a second check.
	 */
	private static BackgroundTask<Object, Object, Integer> checkTask;

	private ScanFinishListener()
	{
	}

	/**
	 * Starts the check when it has not run yet.
	 */
	public static void register()
	{
		register(null);
	}

	/**
	 * Tells the listener the state: at once when it is known, otherwise on the main thread when
	 * the check ends. Called on the main thread.
	 */
	public static void register(ScanProgressListener listener)
	{
		// Once the check has finished, the listener is answered straight away and never added to
		// the list.
		if (state != -1)
		{
			if (listener != null)
			{
				listener.onProgress(state);
			}
			return;
		}
		if (listener != null)
		{
			listeners.add(listener);
		}
		if (checkTask == null)
		{
			checkTask = new BackgroundTask<Object, Object, Integer>(BackgroundTask.defaultExecutor)
			{
				@Override
				protected void doInBackground(Object arg)
				{
					cancel(hasRoot() ? 1 : 0);
				}

				@Override
				protected void onPostExecute(Integer result)
				{
					state = result;
					checkTask = null;
					// The waiting listeners are copied and the list cleared before anyone is
					// called. A listener that registers again from onProgress is then answered at
					// once, because state is already set, and the loop is not disturbed.
					final ArrayList<ScanProgressListener> waiting = new ArrayList<ScanProgressListener>(listeners);
					listeners.clear();
					for (ScanProgressListener each : waiting)
					{
						each.onProgress(result);
					}
				}
			};
			checkTask.execute();
		}
	}

	/**
	 * Runs the command in the root shell (asRoot) or an ordinary one, off the calling thread; the
	 * callback gets a ShellResult. A root command fails at once when root is known to be missing.
	 */
	public static BackgroundTask runCommand(final String command, final boolean asRoot, ResultCallback callback)
	{
		final BackgroundTask<Object, Object, ShellResult> task = new BackgroundTask<Object, Object, ShellResult>(BackgroundTask.defaultExecutor)
		{
			@Override
			protected void doInBackground(Object arg)
			{
				// A root command is refused without starting su only when the check has already
				// found no root. If state is still -1, su is tried anyway. For example, when state
				// is 0 and asRoot is true, the result is ShellResult(-1), and isSuccess is false.
				cancel(new ShellResult(asRoot && state == 0 ? -1 : runShell(asRoot ? "su" : "sh", command, null)));
			}
		};
		task.setResultListener(callback);
		return task.execute();
	}

	/**
	 * Deletes the given absolute paths (joined with spaces) in the root shell; the callback gets
	 * whether that worked. Deleted media files are scanned again so the media store drops them.
	 * Unless privileged, the callback gets false at once.
	 */
	public static void scanPath(String paths, final boolean isMediaFile, final ResultCallback callback)
	{
		// This is true while the check is still running as well (state -1), so callers should
		// register and wait for state 1 first.
		if (state != 1)
		{
			callback.onResult(Boolean.FALSE);
			return;
		}
		// Each path starts with a slash, so a space followed by one separates two paths.
		final String[] targets = paths.trim().split(" (?=/)");
		final StringBuilder command = new StringBuilder("rm -rf");
		for (String target : targets)
		{
			// Each path is put in single quotes, and every quote inside it becomes an end quote,
			// an escaped quote and a new quote. So it's becomes 'it'\''s', and spaces in a path
			// stay part of one argument.
			command.append(" '").append(target.replace("'", "'\\''")).append('\'');
		}
		runCommand(command.toString(), true, new ResultCallback()
		{
			@Override
			public void onResult(Object result)
			{
				// rm -rf exits 0 when all its paths are gone, so success means the whole batch,
				// not each path.
				final boolean done = ((ShellResult) result).isSuccess();
				if (done && isMediaFile)
				{
					// The paths are scanned again after removal so the media store drops entries
					// whose files no longer exist.
					MediaScannerConnection.scanFile(AppContext.getAppContext(), targets, null, null);
				}
				callback.onResult(done);
			}
		});
	}

	/**
	 * Root needs a su binary that gives a shell running as uid 0.
	 */
	static boolean hasRoot()
	{
		// Only the first su path that exists is tried. If that su fails, the result is false even
		// when another path holds a working su.
		for (String path : SU_PATHS)
		{
			if (new File(path).exists())
			{
				final StringBuilder output = new StringBuilder();
				// The exit code and the output must both agree: a su that runs but stays
				// unprivileged prints an id without uid=0.
				return runShell("su", "id", output) == 0 && output.indexOf("uid=0") >= 0;
			}
		}
		return false;
	}

	/**
	 * Feeds the command to the shell and waits for it; returns its exit code, or -1 when it could
	 * not be run.
	 */
	private static int runShell(String shell, String command, StringBuilder output)
	{
		Process process = null;
		try
		{
			// Merging stderr into stdout means one read loop drains both streams. Otherwise a
			// shell writing much to stderr could block on a full pipe.
			process = new ProcessBuilder(shell).redirectErrorStream(true).start();
			final OutputStream input = process.getOutputStream();
			// Closing the input after the command and exit gives the shell its end of input, so it
			// terminates rather than waiting for more.
			input.write((command + "\nexit\n").getBytes("UTF-8"));
			input.close();
			final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
			// Output is read to the end even when it is thrown away. Calling waitFor before the
			// pipe is drained could hang a shell that fills the pipe.
			for (String line = reader.readLine(); line != null; line = reader.readLine())
			{
				if (output != null)
				{
					output.append(line).append('\n');
				}
			}
			return process.waitFor();
		}
		catch (Exception e)
		{
			return -1;
		}
		finally
		{
			if (process != null)
			{
				// The process is destroyed in every case, including after an exception, so no
				// shell outlives the call.
				process.destroy();
			}
		}
	}
}

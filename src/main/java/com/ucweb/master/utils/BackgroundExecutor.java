/*
 * Lazily creates a single-thread executor that runs submitted work in order. Both execute and post
 * queue a runnable that ends by posting to the main thread through MainHandler, so callbacks reach
 * the main thread in submission order. The root answer is computed on the worker and cached in a
 * static field, and shutdown drops the executor so getWorker makes a fresh one next time.
 */
package com.ucweb.master.utils;

import com.ucweb.base.MainHandler;
import com.ucweb.base.callback.ResultCallback;
import com.ucweb.base.task.BackgroundTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One worker thread for the app's privileged checks. Its main job is the root check: whether a su
 * binary is installed and grants this app root. Without one the answer is no. Results come back on
 * the main thread, after the work queued before them.
 */
public final class BackgroundExecutor
{
	/** Where su is installed on rooted devices. */
	private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
			"/system/sbin/su", "/vendor/bin/su"};

	/**
	 * Created on first use by getWorker and nulled by shutdown, and both of those methods are
	 * synchronized on the class.
	 */
	private static ExecutorService worker;
	/** The root answer once known; a grant or refusal is kept for the process's life. */
	private static Boolean rootGranted;

	private BackgroundExecutor()
	{
	}

	/**
	 * Checks root access on the worker and hands the answer, a Boolean, to the callback on the main
	 * thread.
	 */
	public static void execute(final ResultCallback callback)
	{
		getWorker().execute(new Runnable()
		{
			@Override
			public void run()
			{
				// Tasks on the single worker run one at a time, so only the first queued check
				// calls requestRoot and later ones reuse the cached answer.
				if (rootGranted == null)
				{
					rootGranted = Boolean.valueOf(requestRoot());
				}
				// Copied into a final local so the main-thread runnable can capture it.
				final Boolean granted = rootGranted;
				MainHandler.postTask(new Runnable()
				{
					@Override
					public void run()
					{
						callback.onResult(granted);
					}
				});
			}
		});
	}

	/** Same as execute(callback). */
	public static void checkRootAccess(ResultCallback callback)
	{
		execute(callback);
	}

	/**
	 * Does not use the worker; it just calls the task's own execute.
	 */
	public static void execute(BackgroundTask task)
	{
		task.execute();
	}

	/**
	 * Runs the task on the main thread once the work queued before it is done.
	 */
	public static void post(final UiTask task)
	{
		// Going through the worker, rather than posting directly, is what places the task after
		// earlier queued root checks.
		getWorker().execute(new Runnable()
		{
			@Override
			public void run()
			{
				MainHandler.postTask(task);
			}
		});
	}

	/**
	 * Stops the worker after its queued work; the next call starts a new one.
	 */
	public static synchronized void shutdown()
	{
		if (worker != null)
		{
			worker.shutdown();
			worker = null;
		}
	}

	private static synchronized ExecutorService getWorker()
	{
		if (worker == null)
		{
			worker = Executors.newSingleThreadExecutor();
		}
		return worker;
	}

	/**
	 * Runs id through su; root is granted when it answers as uid 0. The su manager may ask the user
	 * first.
	 */
	private static boolean requestRoot()
	{
		for (String path : SU_PATHS)
		{
			if (!new File(path).exists())
			{
				continue;
			}
			Process su = null;
			try
			{
				su = Runtime.getRuntime().exec(path);
				final OutputStream input = su.getOutputStream();
				// Writes the commands to su's stdin, and exit makes the shell end so waitFor can
				// return.
				input.write("id\nexit\n".getBytes());
				input.flush();
				final String answer = new BufferedReader(new InputStreamReader(su.getInputStream())).readLine();
				// Root needs exit code 0 and a first output line containing uid=0, as in
				// uid=0(root). Only the first su path that exists is tried, because every outcome
				// inside the try returns.
				return su.waitFor() == 0 && answer != null && answer.contains("uid=0");
			}
			catch (Exception e)
			{
				return false;
			}
			finally
			{
				if (su != null)
				{
					su.destroy();
				}
			}
		}
		return false;
	}
}

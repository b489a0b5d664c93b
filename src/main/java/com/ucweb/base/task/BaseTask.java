/*
 * Every task runs through one static SerialExecutor shared by all BaseTask instances, so the
 * background work of different tasks never overlaps, and results come back through one main-thread
 * Handler. The status goes 0, 1, 2, and back to 1 on a new execute.
 */
package com.ucweb.base.task;

import android.os.Handler;
import android.os.Looper;

import com.ucweb.base.Assertions;
import com.ucweb.base.callback.ResultCallback;

import java.util.concurrent.Executor;

/**
 * An AsyncTask look-alike with untyped values. onPreExecute runs in execute, doInBackground runs
 * on a serial worker queue and returns the result, and progress and the result are delivered on
 * the main thread. Cancelling only sets the flag doInBackground checks; the result is still
 * delivered.
 */
public abstract class BaseTask
{
	private static final Executor executor = new SerialExecutor();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	// 0 idle, 1 running, 2 finished
	private volatile int status;
	private volatile boolean cancelled;
	private TaskCallback resultCallback;
	private ResultCallback resultListener;
	private ResultCallback progressListener;

	protected abstract Object doInBackground(Object param);

	protected void onPreExecute()
	{
	}

	protected void onProgressUpdate(Object value)
	{
	}

	protected void onPostExecute(Object result)
	{
	}

	/**
	 * Same as {@link #execute(Object)} with a null parameter.
	 */
	public final void execute()
	{
		execute(null);
	}

	/**
	 * Runs doInBackground with the parameter. A running task is not started again.
	 */
	public final void execute(final Object param)
	{
		// A finished task (status 2) may be executed again.
		if (status == 1)
		{
			Assertions.report(new IllegalStateException(
					"Cannot execute task: the task is already running."));
			return;
		}

		status = 1;
		// onPreExecute runs on the calling thread, before the work is queued.
		onPreExecute();
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				// Lowers the priority of the pool thread, which keeps it for later work it runs.
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				// If doInBackground throws, nothing is posted, so status stays 1 and canExecute
				// stays false.
				final Object result = doInBackground(param);
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						finish(result);
					}
				});
			}
		});
	}

	public final boolean canExecute()
	{
		return status != 1;
	}

	public final void cancel()
	{
		cancelled = true;
	}

	public final boolean isCancelled()
	{
		return cancelled;
	}

	/**
	 * Progress is dropped once the task is cancelled.
	 */
	protected final void publishProgress(final Object value)
	{
		// Only publishing is gated; values posted before cancel are still delivered.
		if (cancelled)
			return;

		mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				onProgressUpdate(value);
				// Listeners are read when the post runs, so one set after publishProgress still
				// gets the value.
				if (progressListener != null)
					progressListener.onResult(value);
			}
		});
	}

	private void finish(Object result)
	{
		status = 2;
		// Order on the main thread: onPostExecute, then the TaskCallback, then the ResultCallback.
		onPostExecute(result);
		if (resultCallback != null)
			resultCallback.onTaskFinished(result);
		if (resultListener != null)
			resultListener.onResult(result);
	}

	public final void setResultCallback(TaskCallback callback)
	{
		resultCallback = callback;
	}

	public final void setResultListener(ResultCallback listener)
	{
		resultListener = listener;
	}

	public final void setProgressListener(ResultCallback listener)
	{
		progressListener = listener;
	}
}

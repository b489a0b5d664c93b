/*
 * Runs doInBackground on an executor; progress updates and cancellation finishes are posted
 * through internalHandler. Each task records the looper of the thread that built it and holds a
 * TaskRecord used for cancellation. Tasks built inside another task's doInBackground share that
 * task's record, because call() installs the record in a thread-local while it runs. status moves
 * from 0 to 1 on execute, and reset sets it back to 0 and picks a record again.
 */
package com.ucweb.base.task;

import android.os.Handler;
import android.os.Looper;

import com.ucweb.base.Assertions;
import com.ucweb.base.MainHandler;
import com.ucweb.base.app.App;
import com.ucweb.base.app.StateTransitionChecker;
import com.ucweb.base.callback.ResultCallback;
import com.ucweb.base.event.core.ResourceReleaser;
import com.ucweb.base.event.core.TaskStatus;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

public abstract class BackgroundTask<Arg, Progress, Result> implements TaskStatus
{
	private static final StateTransitionChecker lifecycleListener = new TaskStateListener();

	static
	{
		// Registered once, when the class is first loaded.
		App.appLifecycle.getListeners().add(lifecycleListener);
	}

	protected static boolean isEnabled()
	{
		return true;
	}

	private Executor executor;

	public final static Executor serialExecutor = new SerialExecutor();
	public final static Executor defaultExecutor = SerialExecutor.executor;

	public static final BackgroundTask nullTask = null;

	private final FutureTask<Result> futureTask;
	Arg taskParams;
	ResourceReleaser resourceHolder;
	final Handler callbackHandler;
	Executor callbackExecutor;
	final static ThreadLocal<TaskRecord> threadRecordHolder = new ThreadLocal();
	TaskRecord threadRecord;
	// 0 = idle, 1 = running, 2 and 3 = already executed
	volatile int status = 0;
	ResultCallback<Result> resultListener;
	ResultCallback<Progress> progressListener;
	Result result;
	ResultCallback<BackgroundTask> finishCallback;
	static TaskHandler internalHandler = new TaskHandler();

	private BackgroundTask(Looper callbackLooper, Executor executor)
	{
		// With no looper on the constructing thread there is no handler, so postCallback falls
		// back to callbackExecutor or defaultExecutor; on the main looper, MainHandler's handler
		// is reused.
		if (callbackLooper == null)
			callbackHandler = null;
		else if (callbackLooper == MainHandler.mainLooper)
			callbackHandler = MainHandler.getHandler();
		else
			callbackHandler = new Handler(callbackLooper);

		this.executor = executor;

		prepareThreadRecord();

		futureTask = new TaskFuture(this, new Callable<Result>()
		{
			@Override
			public final Result call()
			{
				// Runs at priority 10, the value of Process.THREAD_PRIORITY_BACKGROUND.
				android.os.Process.setThreadPriority(10);
				final TaskRecord previousRecord = threadRecordHolder.get();
				threadRecordHolder.set(threadRecord);

				try
				{
					BackgroundTask.this.doInBackground(taskParams);
				} catch (TaskException e)
				{
				} finally
				{
					// Restoring the previous record stops a pooled thread from carrying this
					// task's record into the next task.
					threadRecordHolder.set(previousRecord);
				}

				// The callable always yields null, and a TaskException thrown by doInBackground is
				// swallowed here.
				return null;
			}
		});
	}

	public BackgroundTask()
	{
		this(Looper.myLooper(), serialExecutor);
	}

	public BackgroundTask(Executor executor)
	{
		this(Looper.myLooper(), executor);
	}

	private void prepareThreadRecord()
	{
		TaskRecord record = threadRecordHolder.get();
		// Inside a running task the thread-local holds that task's record, so cancel on the outer
		// task and isCancelled on this task act on the same record.
		threadRecord = (record != null) ? record : new TaskRecord();
	}

	public Result cancel(Result extra)
	{
		final TaskFinishRunnable finishTask = new TaskFinishRunnable(this, extra);

		// The finish runs on internalHandler with extra as the result, even if the task never ran;
		// the caller gets extra back at once.
		internalHandler.post(this, finishTask);

		return extra;
	}

	protected void onPreExecute()
	{
	}

	// Stores the result and hands it to the task and its listeners.
	static void finish(BackgroundTask task, Object result)
	{
		task.result = result;
		task.onPostExecute(result);
		if (task.finishCallback != null)
			task.finishCallback.onResult(task);
		if (task.resultListener != null)
			task.resultListener.onResult(result);
		// The resource holder is released only after every listener has run, so listeners can
		// still use it.
		ResourceReleaser.release(task.resourceHolder);
	}

	protected abstract void doInBackground(Arg arg);

	protected void onPostExecute(Result result)
	{
	}

	static void deliverProgress(BackgroundTask task, Object value)
	{
		task.onProgressUpdate(value);
		if (task.progressListener != null)
			task.progressListener.onResult(value);
	}

	protected void onProgressUpdate(Progress value)
	{
	}

	@Override
	public final boolean isFinished()
	{
		return status == 3 || status == 2;
	}

	public final boolean canExecute()
	{
		return status == 0 || isFinished();
	}

	public final boolean isCancelled()
	{
		return threadRecord.isCancelled();
	}

	public final boolean cancel()
	{
		threadRecord.cancel();
		// Only an idle task is finished here; a running task only has its record marked, which
		// publishProgress and execute check.
		if (status == 0)
		{
			cancel(null);
		}
		return true;
	}

	public final BackgroundTask<Arg, Progress, Result> execute(Arg arg)
	{
		// A task whose record is already cancelled is finished with null instead of being
		// submitted.
		if (threadRecord.isCancelled())
			cancel(null);
		else
			return this.executeOn(executor, arg);

		return this;
	}

	public final BackgroundTask<Arg, Progress, Result> execute()
	{
		if (threadRecord.isCancelled())
			cancel(null);
		else
			return this.executeOn(executor, null);

		return this;
	}

	private BackgroundTask<Arg, Progress, Result> executeOn(Executor executor,
			Arg arg)
	{
		// A running or already executed task is reported through Assertions.report, and execution
		// then carries on.
		if (status != 0)
		{
			switch (status)
			{
			case 1:
				Assertions.report(new IllegalStateException(
						"Cannot execute task: the task is already running."));
				break;

			case 2:
			case 3:
				Assertions.report(new IllegalStateException("Cannot execute task:"
						+ " the task has already been executed "
						+ "(a task can be executed only once)"));
				break;
			}
		}

		status = 1;
		onPreExecute();

		// A null argument keeps the taskParams from an earlier run.
		if (arg != null)
		{
			this.taskParams = arg;
		}
		executor.execute(futureTask);
		return this;
	}

	protected final void publishProgress(Progress value)
	{
		if (!threadRecord.isCancelled())
		{
			TaskProgressRunnable progressTask = new TaskProgressRunnable(this, value);
			internalHandler.post(this, progressTask);
		}
	}

	// Runs the callback on the callback looper, the callback executor or the default executor.
	static void postCallback(BackgroundTask task, Runnable runnable)
	{
		if (task.callbackHandler != null)
			task.callbackHandler.post(runnable);
		else if (task.callbackExecutor != null)
			task.callbackExecutor.execute(runnable);
		else
			defaultExecutor.execute(runnable);
	}

	public final BackgroundTask<Arg, Progress, Result> setResultListener(ResultCallback<Result> listener)
	{
		// Once the task has finished, the listener is called at once with the stored result and is
		// not kept.
		if (status != 3 && status != 2)
		{
			resultListener = listener;
		}
		else if (listener != null)
			listener.onResult(result);

		return this;
	}

	public final BackgroundTask<Arg, Progress, Result> setProgressListener(ResultCallback<Progress> listener)
	{
		progressListener = listener;

		return this;
	}

	public final BackgroundTask<Arg, Progress, Result> reset()
	{
		if (status == 1)
			Assertions.report(new IllegalStateException(
					"Cannot reset a running task !"));

		status = 0;

		// Takes the current thread's task record if one is installed, and otherwise creates a new
		// one.
		prepareThreadRecord();

		return this;
	}
}

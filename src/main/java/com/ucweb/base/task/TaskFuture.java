/*
 * Runs a task's callable as a future that returns to its start state after each run, and then
 * records the task's status.
 */
package com.ucweb.base.task;

import com.ucweb.base.Assertions;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * A task's run. It resets after each run, so a reset task can execute again, and then marks the
 * task finished: 2 after a normal run, 3 after a cancelled one.
 */
final class TaskFuture<Result> extends FutureTask<Result>
{
	private final BackgroundTask<?, ?, Result> task;

	TaskFuture(BackgroundTask<?, ?, Result> task, Callable<Result> callable)
	{
		super(callable);
		this.task = task;
	}

	@Override
	public void run()
	{
		// runAndReset stores no result in the future. The status is written after it returns: 3
		// when the task reports cancelled, otherwise 2, and a run that threw also gets 2.
		runAndReset();
		task.status = task.isCancelled() ? 3 : 2;
	}

	/**
	 * An exception from doInBackground is reported and not kept, so the future stays runnable.
	 */
	@Override
	protected void setException(Throwable error)
	{
		Assertions.report(error);
	}
}

/*
 * Carries a task and its result to the callback thread, where run hands both to
 * BackgroundTask.finish without checking them.
 */
package com.ucweb.base.task;

/**
 * Delivers a task's result on the task's callback thread.
 */
final class TaskFinishRunnable implements Runnable
{
	private final BackgroundTask task;
	private final Object result;

	TaskFinishRunnable(BackgroundTask task, Object result)
	{
		this.task = task;
		this.result = result;
	}

	@Override
	public void run()
	{
		BackgroundTask.finish(task, result);
	}
}

/*
 * Holds one progress value with its task until run passes both to BackgroundTask.deliverProgress;
 * the fields are final, so each value needs its own object.
 */
package com.ucweb.base.task;

/**
 * Delivers one progress value on the task's callback thread.
 */
final class TaskProgressRunnable implements Runnable
{
	private final BackgroundTask task;
	private final Object value;

	TaskProgressRunnable(BackgroundTask task, Object value)
	{
		this.task = task;
		this.value = value;
	}

	@Override
	public void run()
	{
		BackgroundTask.deliverProgress(task, value);
	}
}

/*
 * Runs the wrapped runnable when run, and does nothing when it was built with null, so an absent
 * task can be passed.
 */
package com.ucweb.base;

/**
 * The task MainHandler runs once its queues are emptied. It runs at once, while MainHandler is
 * still draining, so work the task posts is dropped until the next init.
 */
final class DrainTask implements Runnable
{
	private final Runnable task;

	DrainTask(Runnable task)
	{
		this.task = task;
	}

	@Override
	public void run()
	{
		if (task != null)
			task.run();
	}
}

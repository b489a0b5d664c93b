/*
 * Queues wrapped tasks in a deque and hands one at a time to a cached thread pool; each wrapper
 * pulls the next task when it is done.
 */
package com.ucweb.base.task;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs its tasks one at a time, in order, on the shared pool.
 */
final class SerialExecutor implements Executor
{
	/**
	 * The shared pool, also the default executor of BackgroundTask.
	 */
	static final ExecutorService executor = Executors.newCachedThreadPool();

	private final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
	private Runnable active;

	@Override
	public synchronized void execute(final Runnable task)
	{
		tasks.offer(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					task.run();
				} finally
				{
					// In finally, so a task that throws still lets the queue advance.
					scheduleNext();
				}
			}
		});

		// active is null only when nothing runs, so only the first of a burst starts the chain.
		if (active == null)
			scheduleNext();
	}

	private synchronized void scheduleNext()
	{
		if ((active = tasks.poll()) != null)
			executor.execute(active);
	}
}

/*
 * Turns a task's own doInBackground into a loop over items: for each item it installs a
 * finishCallback that releases a latch, calls the task directly on this thread and blocks until
 * that callback fires.
 */
package com.ucweb.base.task;

import com.ucweb.base.callback.ResultCallback;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Runs one task for each item of a list, one item after another. An item's run ends when the task
 * delivers its result, and the dispatcher delivers a null result after the last item or once it is
 * cancelled.
 */
public final class TaskDispatcher extends BackgroundTask<Object, Object, Object>
{
	private final List<?> items;
	private final BackgroundTask task;

	private TaskDispatcher(List<?> items, BackgroundTask task)
	{
		// On the pool rather than the serial queue, since it waits for each item's result.
		super(defaultExecutor);
		this.items = items;
		this.task = task;
	}

	public static TaskDispatcher runAll(List<?> items, BackgroundTask task)
	{
		return new TaskDispatcher(items, task);
	}

	/**
	 * The size is read again before each item, so items the callbacks remove are skipped.
	 */
	@Override
	protected void doInBackground(Object arg)
	{
		for (int i = 0; i < items.size() && !isCancelled(); i++)
		{
			// A new latch for each item, so the wait for one item cannot be released by an earlier
			// one.
			final CountDownLatch done = new CountDownLatch(1);
			task.finishCallback = new ResultCallback<BackgroundTask>()
			{
				@Override
				public void onResult(BackgroundTask finished)
				{
					done.countDown();
				}
			};
			task.doInBackground(items.get(i));

			try
			{
				// Ends only when finishCallback is called or the thread is interrupted; an
				// interrupt stops the whole loop.
				done.await();
			} catch (InterruptedException e)
			{
				break;
			}
		}

		cancel(null);
	}
}

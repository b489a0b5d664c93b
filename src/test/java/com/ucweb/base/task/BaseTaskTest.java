/*
 * Robolectric tests for BaseTask. ScanTask records, in order, what onPreExecute, onProgressUpdate,
 * onPostExecute and the TaskCallback deliver. Its doInBackground waits on a latch, so run can
 * cancel it mid-run.
 */
package com.ucweb.base.task;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BaseTaskTest
{
	/** Returns 0 after publishing, or 2 when cancelled, like the app's scan tasks. */
	static class ScanTask extends BaseTask
	{
		final List<Object> delivered = new ArrayList<Object>();
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);

		@Override
		protected void onPreExecute()
		{
			delivered.add("prepare");
		}

		@Override
		protected Object doInBackground(Object param)
		{
			started.countDown();
			try
			{
				// Waits up to five seconds and ignores an interrupt; the cancelled check below
				// decides the result either way.
				release.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException ignored)
			{
			}
			// A cancelled run returns 2 before publishing, which is why the cancel test expects no
			// progress entry.
			if (isCancelled())
				return 2;
			publishProgress("item");
			return 0;
		}

		@Override
		protected void onProgressUpdate(Object value)
		{
			delivered.add("progress " + value);
		}

		@Override
		protected void onPostExecute(Object result)
		{
			delivered.add("result " + result);
		}
	}

	/** Runs the task to its end and returns what reached the main thread, callback included. */
	static List<Object> run(final ScanTask task, boolean cancel) throws InterruptedException
	{
		task.setResultCallback(new TaskCallback()
		{
			@Override
			public void onTaskFinished(Object result)
			{
				task.delivered.add("callback " + result);
			}
		});
		task.execute();
		// Cancelling only after doInBackground has started tests the mid-run case, not a cancel
		// before start.
		task.started.await(5, TimeUnit.SECONDS);
		if (cancel)
			task.cancel();
		task.release.countDown();

		// canExecute turning true is taken as the end of the run; until then the main looper is
		// idled so the posted callbacks arrive.
		for (int i = 0; i < 500 && !task.canExecute(); i++)
		{
			Thread.sleep(10);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		return task.delivered;
	}

	@Test
	public void returnedResultReachesPostExecuteAndCallbackAfterProgress() throws InterruptedException
	{
		assertEquals("[prepare, progress item, result 0, callback 0]",
				run(new ScanTask(), false).toString());
	}

	@Test
	public void cancelledTaskStillDeliversItsResult() throws InterruptedException
	{
		assertEquals("[prepare, result 2, callback 2]", run(new ScanTask(), true).toString());
	}
}

/*
 * Robolectric tests for BackgroundTask. Work runs on another thread, while progress and results
 * are posted to the main looper, which the tests idle by hand once the worker is done.
 * DoublingTask waits on its release latch inside doInBackground, so a test can act while the task
 * is known to be running. It ends by calling cancel with the value that onPostExecute then
 * receives.
 */
package com.ucweb.base.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.ucweb.base.MainHandler;
import com.ucweb.base.callback.ResultCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest
{
	/** Publishes arg + 1, then delivers arg * 2 as its result, as the app's tasks do. */
	static class DoublingTask extends BackgroundTask<Integer, Integer, Integer>
	{
		final List<Object> delivered = new ArrayList<Object>();
		final CountDownLatch release = new CountDownLatch(1);
		volatile boolean ran;
		/**
		 * Created inside doInBackground, on the worker thread; the cancel test checks that
		 * cancelling the parent reaches it.
		 */
		volatile BackgroundTask<Integer, Integer, Integer> child;

		@Override
		protected void doInBackground(Integer arg)
		{
			ran = true;
			child = new DoublingTask();
			await(release);
			publishProgress(arg + 1);
			// With 20 this publishes 21 and delivers 40; once cancelled it delivers -1.
			cancel(isCancelled() ? -1 : arg * 2);
		}

		@Override
		protected void onProgressUpdate(Integer value)
		{
			delivered.add("progress " + value);
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			delivered.add("result " + result);
		}
	}

	static void await(CountDownLatch latch)
	{
		try
		{
			// Five seconds at most, so a latch that is never counted down fails the test instead
			// of hanging it.
			assertTrue(latch.await(5, TimeUnit.SECONDS));
		} catch (InterruptedException e)
		{
			throw new AssertionError(e);
		}
	}

	/** Waits for the worker to end its run, then delivers what it posted to the main thread. */
	static void finishRun(BackgroundTask<?, ?, ?> task) throws InterruptedException
	{
		// Polls up to 500 times at 10 ms, about five seconds; the posted callbacks only run at the
		// idle that follows.
		for (int i = 0; i < 500 && !task.isFinished(); i++)
			Thread.sleep(10);
		assertTrue(task.isFinished());
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	@Before
	public void setUp()
	{
		// The app does this on create; the tasks then deliver through the main handler.
		MainHandler.init();
	}

	@Test
	public void runDeliversProgressAndResultOnTheMainThread() throws InterruptedException
	{
		DoublingTask task = new DoublingTask();
		task.execute(20);
		task.release.countDown();
		finishRun(task);

		assertEquals("[progress 21, result 40]", task.delivered.toString());
		assertFalse(task.isCancelled());
	}

	@Test
	public void cancelWhileRunningReachesTasksCreatedOnItsThreadAndDropsProgress() throws InterruptedException
	{
		DoublingTask task = new DoublingTask();
		task.execute(20);
		// Waits until the worker has built child, which shows doInBackground is under way and
		// parked on the latch.
		for (int i = 0; i < 500 && task.child == null; i++)
			Thread.sleep(10);

		// Cancelling before the release makes isCancelled true after the latch, so the task
		// delivers -1, and the progress it still publishes never arrives.
		task.cancel();
		task.release.countDown();
		finishRun(task);

		assertTrue(task.child.isCancelled());
		assertEquals("[result -1]", task.delivered.toString());
	}

	@Test
	public void taskCreatedLaterOnAPooledWorkerIsNotCancelledByAnEarlierTask() throws Exception
	{
		final ExecutorService worker = Executors.newSingleThreadExecutor();
		BackgroundTask<Object, Object, Object> first = new BackgroundTask<Object, Object, Object>(worker)
		{
			@Override
			protected void doInBackground(Object arg)
			{
			}
		};
		first.execute();
		finishRun(first);
		// Cancelled only after the run, so the worker thread is free again when the next task is
		// created on it.
		first.cancel();

		// Built inside a job on the same single-thread executor, so it is created on the thread
		// that ran the cancelled task.
		BackgroundTask<?, ?, ?> later = worker.submit(new Callable<BackgroundTask<?, ?, ?>>()
		{
			@Override
			public BackgroundTask<?, ?, ?> call()
			{
				return new DoublingTask();
			}
		}).get();
		worker.shutdown();

		assertFalse(later.isCancelled());
	}

	@Test
	public void cancelBeforeExecuteDeliversNullWithoutRunning() throws InterruptedException
	{
		DoublingTask task = new DoublingTask();
		task.cancel();
		// No worker ever starts, so this one idle delivers the null result.
		Shadows.shadowOf(Looper.getMainLooper()).idle();

		assertFalse(task.ran);
		assertEquals("[result null]", task.delivered.toString());
	}

	@Test
	public void dispatcherRunsTheTaskOnceForEachItemInTurn() throws InterruptedException
	{
		final List<Object> delivered = new ArrayList<Object>();
		BackgroundTask<Object, Object, Object> each = new BackgroundTask<Object, Object, Object>()
		{
			@Override
			protected void doInBackground(Object item)
			{
				// cancel(item) ends each run with the item as its result, so a, b and c arrive
				// before the listener's done.
				cancel(item);
			}

			@Override
			protected void onPostExecute(Object result)
			{
				delivered.add(result);
			}
		};
		TaskDispatcher.runAll(Arrays.asList("a", "b", "c"), each).setResultListener(new ResultCallback<Object>()
		{
			@Override
			public void onResult(Object result)
			{
				delivered.add("done");
			}
		}).execute();

		// Sleeps and idles by turns, so posted results are delivered while the dispatcher is still
		// working through the list.
		for (int i = 0; i < 500 && !delivered.contains("done"); i++)
		{
			Thread.sleep(10);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("[a, b, c, done]", delivered.toString());
	}
}

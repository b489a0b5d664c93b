/*
 * A FutureTask around a Runnable, with a null result and an interrupt-proof wait.
 */
package com.ucweb.base.common.task;

import java.util.concurrent.FutureTask;

/**
 * A job run once, usually on a worker thread, that others can wait for.
 */
public class CleanTask extends FutureTask<Object>
{
	public CleanTask(Runnable job)
	{
		super(job, null);
	}

	/**
	 * Blocks until the job has run, and keeps waiting through interrupts. A failed job still ends
	 * the wait.
	 */
	public void await()
	{
		boolean interrupted = false;
		while (true)
		{
			try
			{
				get();
				break;
			} catch (InterruptedException e)
			{
				// The interrupt is remembered and the wait resumes, since get() clears the flag
				// when it throws.
				interrupted = true;
			} catch (Exception e)
			{
				// Failed or cancelled jobs land here.
				break;
			}
		}

		if (interrupted)
			Thread.currentThread().interrupt();
	}
}

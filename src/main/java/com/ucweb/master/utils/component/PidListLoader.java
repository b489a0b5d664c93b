/*
 * Scans /proc in a background task and keeps each numeric entry whose OOM adjustment from
 * ProcessUtils lies between 0 and PERCEPTIBLE_ADJ. The collected pids are handed on through
 * cancel, and load sets the listener that receives them.
 */
package com.ucweb.master.utils.component;

import com.ucweb.base.callback.ResultCallback;
import com.ucweb.base.task.BackgroundTask;
import com.ucweb.master.utils.ProcessUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists, in the background, the pids of the processes the user sees or hears: the kernel ranks them
 * foreground, visible or perceptible (adjustment 0 to 2). Reading other apps' ranks needs the access
 * a rooted device gives.
 */
public final class PidListLoader extends BackgroundTask<Object, Object, List<Integer>>
{
	private static final int PERCEPTIBLE_ADJ = 2;

	/**
	 * The list, of Integer pids, goes to the callback on the thread that called load.
	 */
	public final void load(ResultCallback<List<Integer>> callback)
	{
		// The listener is set before execute, so it is in place before the background work can
		// finish.
		setResultListener(callback);
		execute();
	}

	@Override
	protected final void doInBackground(Object arg)
	{
		final List<Integer> pids = new ArrayList<Integer>();
		final String[] names = new File("/proc").list();
		if (names != null)
		{
			for (String name : names)
			{
				// Only numeric names in /proc are process directories; entries such as "self" are
				// skipped, which also keeps parseInt from throwing.
				if (!name.matches("\\d+"))
				{
					continue;
				}
				final int pid = Integer.parseInt(name);
				final int adj = ProcessUtils.getOomAdj(pid);
				// The range check drops negative values and ranks above PERCEPTIBLE_ADJ: adj 1 is
				// kept, adj 5 or -17 is not.
				if (adj >= 0 && adj <= PERCEPTIBLE_ADJ)
				{
					pids.add(pid);
				}
			}
		}
		cancel(pids);
	}
}

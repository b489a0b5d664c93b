/*
 * Batches Runnables so they run on the next Choreographer frame. The first enqueue into an empty
 * list registers this object as a frame callback, and any removal that empties the list
 * unregisters it, so a queue has at most one pending callback. doFrame swaps the pending and spare
 * lists before running anything, so tasks enqueued while it runs go into the fresh list and wait
 * for the next frame.
 */
package com.ucweb.base;

import android.annotation.TargetApi;
import android.view.Choreographer;

import java.util.ArrayList;

// Entries are stored as (token, task) pairs.
@TargetApi(16)
final class FrameTaskQueue implements Choreographer.FrameCallback
{
	private final Choreographer choreographer;
	private ArrayList<Object> pendingTasks;
	private ArrayList<Object> spareTasks;

	FrameTaskQueue()
	{
		choreographer = Choreographer.getInstance();
		pendingTasks = new ArrayList<Object>();
		spareTasks = new ArrayList<Object>();
	}

	public final void enqueue(Runnable task)
	{
		ArrayList<Object> pendingTasks = this.pendingTasks;
		if (pendingTasks.isEmpty())
			choreographer.postFrameCallback(this);

		// Every entry enqueued here gets a null token, so removeByToken with a non-null token
		// matches none of these entries.
		pendingTasks.add(null);
		pendingTasks.add(task);
	}

	public final void removeTask(Runnable task)
	{
		ArrayList<Object> pendingTasks = this.pendingTasks;
		if (pendingTasks.isEmpty())
			return;
		
		for (int i = pendingTasks.size() - 1; i >= 0; i -= 2)
		{
			if (pendingTasks.get(i) == task)
			{
				pendingTasks.remove(i);
				pendingTasks.remove(i - 1);
			}
		}

		if (pendingTasks.isEmpty())
			choreographer.removeFrameCallback(this);
	}

	public final void removeByToken(Object token)
	{
		ArrayList<Object> pendingTasks = this.pendingTasks;
		if (pendingTasks.isEmpty())
			return;

		if (token == null)
			pendingTasks.clear();
		else
		{
			// Walks the tokens at even indexes from the end and removes the task before its token,
			// so index i stays valid for the second removal.
			for (int i = pendingTasks.size() - 2; i >= 0; i -= 2)
			{
				if (pendingTasks.get(i) == token)
				{
					pendingTasks.remove(i + 1);
					pendingTasks.remove(i);
				}
			}
		}
		
		if (pendingTasks.isEmpty())
			choreographer.removeFrameCallback(this);
	}
	
	@Override
	public final void doFrame(long frameTimeNanos)
	{
		ArrayList<Object> pendingTasks = this.pendingTasks;
		
		this.pendingTasks = spareTasks;
		spareTasks = pendingTasks;

		for (int i = 1, count = pendingTasks.size(); i < count; i += 2)
		{
			Runnable task = (Runnable) pendingTasks.get(i);
			task.run();
		}
		pendingTasks.clear();
	}
}

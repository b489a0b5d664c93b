/*
 * Holds a one-way cancel flag that nothing clears once it is set.
 */
package com.ucweb.base.task;

/**
 * The cancel flag a task shares with the tasks created on its worker thread.
 */
final class TaskRecord
{
	/**
	 * volatile, so the worker thread sees a cancel made on another thread.
	 */
	private volatile boolean cancelled;

	boolean isCancelled()
	{
		return cancelled;
	}

	void cancel()
	{
		cancelled = true;
	}
}

/*
 * Forwards each delivery to BackgroundTask.postCallback and keeps no state of its own.
 */
package com.ucweb.base.task;

/**
 * Hands a task's progress and result deliveries to the task's callback thread.
 */
final class TaskHandler
{
	void post(BackgroundTask task, Runnable delivery)
	{
		BackgroundTask.postCallback(task, delivery);
	}
}

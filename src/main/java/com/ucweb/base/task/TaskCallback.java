/*
 * The single hook a BaseTask calls with its result, after onPostExecute.
 */
package com.ucweb.base.task;

/**
 * Receives a BaseTask's result on the main thread.
 */
public interface TaskCallback
{
	void onTaskFinished(Object result);
}

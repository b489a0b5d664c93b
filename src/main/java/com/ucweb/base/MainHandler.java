/*
 * Wraps a Handler on the main looper, plus a FrameTaskQueue on API 16 and above, behind a small
 * state gate: posting and removal act only while state is 1. init creates the handler on its first
 * call, or cancels a pending drain, and then opens the gate. executeTask closes the gate by
 * setting state 2, discards frame tasks and queued messages, and runs a DrainTask that wraps the
 * given task. The gate stays closed until init is called again.
 */
package com.ucweb.base;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class MainHandler
{
	public static final Looper mainLooper = Looper.getMainLooper();

	public static boolean isMainThread()
	{
		return Looper.myLooper() == mainLooper;
	}

	public static void mustRunInMainThread()
	{
		Assertions.check(isMainThread(), "Must run in the main thread");
	}

	// Tasks are only accepted while the state is 1; 3 means not initialized yet.
	static int state = 3;

	public static void init()
	{
		switch (state)
		{
		case 3:
			handler = new Handler(mainLooper);
			if (Build.VERSION.SDK_INT >= 16)
				frameQueue = new FrameTaskQueue();
			break;

		case 2:
			// Reached when init follows a drain: the DrainTask kept in pendingTask is removed from
			// the handler before the gate reopens.
			handler.removeCallbacks(pendingTask);
			pendingTask = null;
			break;
		}
		state = 1;
	}
	
	public static void flushTasks()
	{
		executeTask(null, false);
	}
	
	public static void runTask(Runnable task)
	{
		executeTask(task, true);
	}
	
	private static void executeTask(Runnable task, boolean fromMessageQueue)
	{
		if (state != 1)
			return;
		
		state = 2;
		
		if (frameQueue != null)
			frameQueue.removeByToken(null);
		
		// runTask removes only messages whose what is 0, which obtainMessage stamps on every
		// posted task; flushTasks removes every callback and message on the handler.
		if (fromMessageQueue)
			handler.removeMessages(0);
		else
			handler.removeCallbacksAndMessages(null);
		
		pendingTask = new DrainTask(task);
		pendingTask.run();
	}

	/**
	 * True while no task is accepted: before init and while draining.
	 */
	public static boolean isReady()
	{
		return state != 1;
	}

	static Handler handler;

	public static Handler getHandler()
	{
		return handler;
	}

	public static void postTask(Runnable task)
	{
		if (state == 1)
			handler.sendMessage(obtainMessage(null, task));
	}

	public static void postDelayed(Runnable task, long delayMillis)
	{
		enqueueDelayed(null, task, delayMillis);
	}
	
	public static void postDelayed(Object token, Runnable task, long delayMillis)
	{
		enqueueDelayed(token, task, delayMillis);
	}
	
	private static void enqueueDelayed(Object token, Runnable task, long delayMillis)
	{
		if (state == 1)
			handler.sendMessageDelayed(obtainMessage(token, task), delayMillis);	
	}
	
	public static void removeTask(Runnable task)
	{
		if (state == 1)
		{
			handler.removeCallbacks(task, null);
			if (frameQueue != null)
				frameQueue.removeTask(task);
		}
	}
	
	public static void removeTasksByToken(Object token)
	{
		if (state == 1)
		{
			handler.removeCallbacksAndMessages(token);
			if (frameQueue != null)
				frameQueue.removeByToken(token);
		}
	}
	
	private static Message obtainMessage(Object token, Runnable task)
	{
		Message msg = Message.obtain(handler, task);
		msg.what = 0;
		msg.obj = token;
		return msg;
	}
	
	static FrameTaskQueue frameQueue;

	public static void postAtFront(Runnable task)
	{
		if (state != 1)
			return;
		
		// When a frame queue exists, the task runs on the next frame rather than at the front of
		// the message queue.
		if (frameQueue != null)
			frameQueue.enqueue(task);
		else
		{
			if (state == 1)
				handler.sendMessageAtFrontOfQueue(obtainMessage(null, task));
		}
	}
	
	static Runnable pendingTask;
}

package com.ucweb.master.memboost.utils.cleaner.running.killer;

import com.ucweb.base.MainHandler;
import com.ucweb.master.memboost.utils.cleaner.running.RunningAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stops the processes of the apps it is given, one app after another, in a way each subclass
 * defines. The listener hears everything later, on the main thread, never during kill itself.
 */
public abstract class ProcessKiller
{
	/** Types reported by getType. */
	public static final int TYPE_BASIC = 1, TYPE_PRIVILEGED = 2, TYPE_SUPER_BOOST = 3;

	private KillListener listener;
	private final List<RunningAppInfo> queue = new ArrayList<RunningAppInfo>();
	private boolean cancelled;

	/** A null listener detaches the current one; the run goes on unheard. */
	public final void setKillListener(KillListener listener)
	{
		this.listener = listener;
	}

	public final void kill(List<RunningAppInfo> items)
	{
		queue.clear();
		queue.addAll(items);
		cancelled = false;
		MainHandler.postTask(new Runnable()
		{
			@Override
			public void run()
			{
				if (listener != null)
				{
					listener.onStart();
				}
				killNext();
			}
		});
	}

	/**
	 * The apps not reached yet are left alone; the listener still hears the end.
	 */
	public void cancel()
	{
		cancelled = true;
	}

	public abstract int getType();

	/**
	 * Stops the item's app; the subclass calls onKilled once done, later and on the main thread.
	 */
	protected abstract void killProcess(RunningAppInfo item);

	/**
	 * Reports the item when it was stopped and goes on with the next one.
	 */
	protected final void onKilled(RunningAppInfo item, boolean killed)
	{
		if (killed && listener != null)
		{
			listener.onItemKilled(item);
		}
		killNext();
	}

	private void killNext()
	{
		if (cancelled || queue.isEmpty())
		{
			queue.clear();
			if (listener != null)
			{
				listener.onFinished();
			}
			return;
		}
		killProcess(queue.remove(0));
	}
}

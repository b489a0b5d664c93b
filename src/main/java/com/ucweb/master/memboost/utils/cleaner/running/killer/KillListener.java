package com.ucweb.master.memboost.utils.cleaner.running.killer;

import com.ucweb.master.memboost.utils.cleaner.running.RunningAppInfo;

/**
 * Hears a ProcessKiller's run, always on the main thread: its start, each app stopped and its end
 * (also after a cancel).
 */
public interface KillListener
{
	void onStart();

	void onItemKilled(RunningAppInfo item);

	void onFinished();
}

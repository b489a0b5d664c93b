/*
 * Turns the result of a silent uninstall into a message on the adapter's handler, so the dialog
 * and list updates run on the handler's thread.
 */
package com.ucweb.master.ui.recycle;

import com.ucweb.base.callback.ResultCallback;

/**
 * The result of a root uninstall started from the rank list: a Boolean, passed to the adapter's
 * handler as message 1 (uninstalled) or 2 (failed).
 */
final class AppRemoveCallback implements ResultCallback
{
	private final StorageRankAdapter adapter;

	AppRemoveCallback(StorageRankAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onResult(Object result)
	{
		adapter.handler.sendEmptyMessage((Boolean) result ? 1 : 2);
	}
}

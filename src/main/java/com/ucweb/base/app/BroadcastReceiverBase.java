/*
 * Wraps each broadcast in attach and detach calls on a ComponentLifecycle that is built with the
 * given callback type.
 */
package com.ucweb.base.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ucweb.base.MainHandler;

public abstract class BroadcastReceiverBase extends BroadcastReceiver
{
	private final boolean deferReceive;
	
	public BroadcastReceiverBase(boolean deferReceive)
	{
		this(deferReceive, null);
	}
	
	public BroadcastReceiverBase(boolean deferReceive, Class<? extends AppCallback> callbackType)
	{
		this.deferReceive = deferReceive;
		controller = new ComponentLifecycle(callbackType);
	}
	
	final ComponentLifecycle controller;

	@Override
	public final void onReceive(final Context context, final Intent intent)
	{
		if (controller != null)
			controller.attach();
		
		onReceiveIntent(context, intent);

		if (controller != null)
		{
			// With deferReceive set, detach is posted on MainHandler 30000 ms later instead of
			// running now; postDelayed drops the post unless MainHandler is accepting tasks.
			if (deferReceive)
			{
				MainHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						controller.detach();
					}
				}, 30000);
				return;
			}
			
			controller.detach();
		}
	}

	protected abstract void onReceiveIntent(Context context, Intent intent);
}

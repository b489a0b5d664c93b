/*
 * Each stub owns one Messenger whose Handler runs on the main looper and passes every incoming
 * message to the attached channel.
 */
package com.ucweb.base.ipc;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

/**
 * Local end point of an IpcChannel: a Messenger whose messages are handled on the main thread by
 * the channel it is attached to. A service hands getBinder() to its clients.
 */
public class MessageStub implements Handler.Callback
{
	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), this));

	IpcChannel channel;

	public final IBinder getBinder()
	{
		return messenger.getBinder();
	}

	final Messenger getMessenger()
	{
		return messenger;
	}

	@Override
	public final boolean handleMessage(Message msg)
	{
		final IpcChannel target = channel;
		if (target != null)
		{
			target.onMessage(msg);
		}
		// Messages that arrive while no channel is attached are consumed and dropped.
		return true;
	}
}

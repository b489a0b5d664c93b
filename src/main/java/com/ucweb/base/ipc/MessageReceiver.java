/*
 * Each receiver holds its channel in a package field that IpcChannel sets on register and clears
 * on unregister or release, and send goes through it.
 */
package com.ucweb.base.ipc;

import android.os.Bundle;

/**
 * One end of a named conversation over an IpcChannel: it gets the messages sent to its name from
 * the other process and sends messages to the receivers registered under the same name there.
 */
public abstract class MessageReceiver
{
	/**
	 * When true, messages sent while the other side is not connected wait and go out on connection;
	 * when false they are dropped.
	 */
	final boolean keepUntilConnected;

	/**
	 * The channel this receiver is registered with, or null.
	 */
	IpcChannel channel;

	public MessageReceiver(boolean keepUntilConnected)
	{
		this.keepUntilConnected = keepUntilConnected;
	}

	/**
	 * Called on the main thread for each message sent to this receiver's name; data may be null.
	 */
	public abstract void onReceive(int event, int arg, Bundle data);

	public final void send(int event)
	{
		// Sends with arg -1 and no data.
		send(event, -1, null);
	}

	/**
	 * Does nothing while the receiver is not registered with a channel.
	 */
	public final void send(int event, int arg, Bundle data)
	{
		// Read once into a local, so a concurrent unregister cannot null it between the check and
		// the call.
		final IpcChannel target = channel;
		if (target != null)
		{
			target.send(this, event, arg, data);
		}
	}
}

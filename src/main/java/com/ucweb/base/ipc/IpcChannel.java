/*
 * On the client, attachConnector makes a local stub and, once connected, sends CONNECT carrying
 * the stub's messenger as replyTo; on the service, onMessage adds that replyTo to its peers. send
 * wraps data in an envelope naming the sender's registered name and copies it to every peer, while
 * onMessage, on the main thread, unwraps it for the receivers registered under that name. Messages
 * no peer took can wait in pending until a peer appears.
 */
package com.ucweb.base.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Messenger channel between a bound service and its clients, one per key in each process. The
 * client side attaches a ServiceConnector, the service side a MessageStub whose binder it hands to
 * clients. A message carries the name its sender is registered under and reaches the receivers
 * registered under the same name in the other process.
 */
public final class IpcChannel
{
	/**
	 * Control messages in which a client announces or withdraws its reply messenger.
	 */
	private static final int CONNECT = Integer.MIN_VALUE;
	/**
	 * Control codes sit at the very bottom of the int range; a data message whose event equals one
	 * of them is treated as control.
	 */
	private static final int DISCONNECT = Integer.MIN_VALUE + 1;
	private static final String KEY_NAME = "ipc.name";
	private static final String KEY_DATA = "ipc.data";

	private static final HashMap<Object, IpcChannel> channels = new HashMap<Object, IpcChannel>();

	private final Object key;
	/**
	 * Insertion order sets delivery order; registering a receiver again changes its name but keeps
	 * its place.
	 */
	private final LinkedHashMap<MessageReceiver, String> receivers = new LinkedHashMap<MessageReceiver, String>();
	/**
	 * The service on the client side; the connected clients on the service side.
	 */
	private final ArrayList<Messenger> peers = new ArrayList<Messenger>();
	/**
	 * Messages that no peer took, from senders that keep until connected; they are sent when a
	 * peer appears.
	 */
	private final ArrayList<Message> pending = new ArrayList<Message>();
	private MessageStub stub;
	private ServiceConnector connector;

	private IpcChannel(Object key)
	{
		this.key = key;
	}

	/**
	 * Returns the channel for the key, creating it after a release.
	 */
	public static IpcChannel get(Object key)
	{
		synchronized (channels)
		{
			IpcChannel channel = channels.get(key);
			if (channel == null)
			{
				channel = new IpcChannel(key);
				channels.put(key, channel);
			}
			return channel;
		}
	}

	/**
	 * Client side: messages go to the connector's service, replies come back to a stub of this
	 * channel's own.
	 */
	public synchronized void attachConnector(ServiceConnector serviceConnector)
	{
		connector = serviceConnector;
		serviceConnector.channel = this;
		// An existing stub, such as one set by attachStub, is reused, so the replyTo messenger
		// does not change.
		if (stub == null)
		{
			attachStub(new MessageStub());
		}
		if (serviceConnector.isConnected())
		{
			onConnected(serviceConnector.getBinder());
		}
	}

	/**
	 * Service side: the stub's binder is what clients bind to.
	 */
	public synchronized void attachStub(MessageStub messageStub)
	{
		stub = messageStub;
		messageStub.channel = this;
	}

	public synchronized void registerReceiver(String name, MessageReceiver receiver)
	{
		receivers.put(receiver, name);
		receiver.channel = this;
	}

	public synchronized void unregisterReceiver(MessageReceiver receiver)
	{
		if (receivers.remove(receiver) != null)
		{
			receiver.channel = null;
		}
	}

	/**
	 * Detaches everything and forgets the channel, so the next get for the key makes a new one.
	 */
	public void release()
	{
		synchronized (channels)
		{
			// Removes the mapping only if it still points here, so releasing twice or after a
			// newer get leaves the newer channel in place.
			if (channels.get(key) == this)
			{
				channels.remove(key);
			}
		}
		// The map lock is already let go, so release never holds both locks.
		synchronized (this)
		{
			if (connector != null)
			{
				onDisconnected();
				connector.channel = null;
				connector = null;
			}
			if (stub != null)
			{
				stub.channel = null;
				stub = null;
			}
			for (MessageReceiver receiver : receivers.keySet())
			{
				receiver.channel = null;
			}
			receivers.clear();
			peers.clear();
			pending.clear();
		}
	}

	synchronized void onConnected(IBinder binder)
	{
		// A client has one peer, the service, so any earlier messenger is dropped.
		peers.clear();
		peers.add(new Messenger(binder));
		final Message hello = Message.obtain(null, CONNECT);
		hello.replyTo = stub.getMessenger();
		// Pending messages go out only if the hello reached the service.
		if (deliver(hello))
		{
			flushPending();
		}
	}

	synchronized void onDisconnected()
	{
		if (!peers.isEmpty() && stub != null)
		{
			final Message bye = Message.obtain(null, DISCONNECT);
			bye.replyTo = stub.getMessenger();
			deliver(bye);
		}
		peers.clear();
	}

	synchronized void send(MessageReceiver receiver, int event, int arg, Bundle data)
	{
		final String name = receivers.get(receiver);
		if (name == null)
		{
			return;
		}
		final Message msg = Message.obtain(null, event, arg, 0);
		final Bundle envelope = new Bundle();
		envelope.putString(KEY_NAME, name);
		if (data != null)
		{
			envelope.putBundle(KEY_DATA, data);
		}
		msg.setData(envelope);
		// deliver sends copies, so msg itself stays unsent and can be kept.
		if (!deliver(msg) && receiver.keepUntilConnected)
		{
			pending.add(msg);
		}
	}

	/**
	 * Called on the main thread by the stub.
	 */
	void onMessage(Message msg)
	{
		if (msg.what == CONNECT || msg.what == DISCONNECT)
		{
			synchronized (this)
			{
				if (msg.replyTo != null)
				{
					// Removing first keeps a client that connects twice from being listed twice.
					peers.remove(msg.replyTo);
					if (msg.what == CONNECT)
					{
						peers.add(msg.replyTo);
						// Messages the service queued while no client was connected go to the
						// newly connected one.
						flushPending();
					}
				}
			}
			return;
		}

		final Bundle envelope = msg.getData();
		envelope.setClassLoader(IpcChannel.class.getClassLoader());
		final String name = envelope.getString(KEY_NAME);
		final Bundle data = envelope.getBundle(KEY_DATA);
		final ArrayList<MessageReceiver> targets = new ArrayList<MessageReceiver>();
		synchronized (this)
		{
			for (Map.Entry<MessageReceiver, String> entry : receivers.entrySet())
			{
				if (entry.getValue().equals(name))
				{
					targets.add(entry.getKey());
				}
			}
		}
		// Receivers are called outside the lock and from a copy, so one may unregister or send
		// from onReceive.
		for (MessageReceiver receiver : targets)
		{
			receiver.onReceive(msg.what, msg.arg1, data);
		}
	}

	/**
	 * Sends a copy to every peer, dropping peers whose process has gone. Returns whether any got it.
	 */
	private boolean deliver(Message msg)
	{
		boolean sent = false;
		for (Iterator<Messenger> it = peers.iterator(); it.hasNext();)
		{
			final Messenger peer = it.next();
			try
			{
				peer.send(Message.obtain(msg));
				sent = true;
			}
			catch (RemoteException e)
			{
				it.remove();
			}
		}
		return sent;
	}

	private void flushPending()
	{
		if (pending.isEmpty())
		{
			return;
		}
		// Copied and cleared first, so messages that still find no peer are added back in their
		// old order.
		final ArrayList<Message> waiting = new ArrayList<Message>(pending);
		pending.clear();
		for (Message msg : waiting)
		{
			if (!deliver(msg))
			{
				pending.add(msg);
			}
		}
	}
}

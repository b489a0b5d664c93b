/*
 * Runs the service end of an IPC channel. Its stub is attached and its receiver registered in
 * onCreate, and both are released in onDestroy. Each task message opens the accessibility
 * settings, asks Settings to highlight the named service of this package, and replaces any guide
 * toast with the new description.
 */
package com.ucweb.master.base.androidsettings.auto;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.widget.Toast;

import com.ucweb.base.ipc.IpcChannel;
import com.ucweb.base.ipc.MessageReceiver;
import com.ucweb.base.ipc.MessageStub;

/**
 * The service end of AutoExecutorController. A task (10003) names an accessibility service of this
 * app for the user to turn on: it opens the accessibility settings at that service and shows its
 * description as a guide. A cancel (10002) takes the guide away.
 */
public class AutoExecutorService extends Service
{
	/** Settings highlights the preference whose key this extra holds. */
	private static final String EXTRA_FRAGMENT_ARG_KEY = ":settings:fragment_args_key";

	/**
	 * Its binder is what onBind returns, so clients of this service talk through the stub attached
	 * to the channel.
	 */
	private final MessageStub stub = new MessageStub();
	private Toast guide;

	private final MessageReceiver receiver = new MessageReceiver(false)
	{
		@Override
		public void onReceive(int event, int arg, Bundle data)
		{
			switch (event)
			{
				case 10003:
					showTask(data.getString("class_name"), data.getString("description"));
					break;
				case 10002:
					cancelGuide();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Its own channel key, so that it also works in the process of the controller.
	 */
	private IpcChannel getChannel()
	{
		return IpcChannel.get(AutoExecutorService.class);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		getChannel().attachStub(stub);
		// The receiver is registered under the class name of AutoExecutorAccessibilityService.
		// Messages sent under that key reach this receiver.
		getChannel().registerReceiver(AutoExecutorAccessibilityService.class.getName(), receiver);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return stub.getBinder();
	}

	@Override
	public void onDestroy()
	{
		cancelGuide();
		getChannel().release();
		super.onDestroy();
	}

	final void showTask(String className, String description)
	{
		final Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
		// startActivity from a Service context needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Settings matches this key against the flattened component, a package name and class name
		// joined by a slash. This lets it scroll to and highlight the app's service.
		intent.putExtra(EXTRA_FRAGMENT_ARG_KEY, new ComponentName(getPackageName(), className).flattenToString());
		startActivity(intent);
		// Any earlier guide is cancelled first, so at most one guide toast is shown and tracked at
		// a time.
		cancelGuide();
		guide = Toast.makeText(this, description, Toast.LENGTH_LONG);
		guide.show();
	}

	final void cancelGuide()
	{
		if (guide != null)
		{
			guide.cancel();
			guide = null;
		}
	}
}

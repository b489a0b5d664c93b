/*
 * Main-process side of the daemon link: each component registers itself under the class name of
 * its DaemonClient, and all components share one static connector, IpcChannel registration and
 * message receiver. startWithCallback lazily creates the ServiceConnector to DaemonService,
 * attaches it to the channel, registers the receiver, announces the start with event -100 and
 * connects; callbacks queued in the meantime run once the connector fires its listeners. Messages
 * a component sends carry its client's class name under DAEMON_NAME, and incoming messages are
 * routed by that same key through the registry. stop tears all of this down and empties the
 * registry.
 */
package com.ucweb.master.daemon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ucweb.base.AppContext;
import com.ucweb.base.app.App;
import com.ucweb.base.event.listener.ActionListener;
import com.ucweb.base.ipc.IpcChannel;
import com.ucweb.base.ipc.MessageReceiver;
import com.ucweb.base.ipc.ServiceConnector;
import com.ucweb.base.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class DaemonComponent<T extends DaemonClient> {

  /**
   * Set once a connect attempt is in flight, so repeated starts before the connection exists do
   * not attach and connect twice; stopCallback and stop clear it.
   */
  static boolean started;
  static ServiceConnector serviceProcess;
  static final String TAG = DaemonComponent.class.getSimpleName();
  /**
   * Keyed by DaemonClient class name; a second component built for the same class replaces the
   * first.
   */
  static HashMap<String, DaemonComponent<?>> registry = new HashMap<String, DaemonComponent<?>>();
  private final Class<T> daemonClass;

  private static final ArrayList<ActionListener> pendingCallbacks = new ArrayList<ActionListener>();
  /**
   * Runs when the connector fires its listeners: it flushes the queued callbacks, unregisters
   * itself so a later start can add it again, and allows a new start.
   */
  private static final ActionListener stopCallback = new ActionListener() {
    @Override
    public void onAction() {
      notifyPendingCallbacks();
      if (serviceProcess != null) {
        serviceProcess.getListeners().removeListener(this);
      }
      started = false;
    }
  };

  private static final MessageReceiver messageReceiver = new MessageReceiver(true) {
    @Override
    public final void onReceive(final int event, final int arg, final Bundle data) {
      if (data != null) {
        final String clientName;
        if (data.containsKey("DAEMON_NAME")) {
          clientName = data.getString("DAEMON_NAME");
        } else {
          clientName = null;
        }

        if (StringUtils.isEmpty(clientName)) {
          // no component named, nothing to dispatch
        } else {
          // Names with no registered component, for example after stop has cleared the registry,
          // are dropped.
          final DaemonComponent<?> daemonComponent = registry.get(clientName);
          if (daemonComponent != null) {
            daemonComponent.onMessage(event, arg, data);
          }
        }
      }
    }
  };

  protected DaemonComponent(final Class<T> clazz) {
    // the daemon process can follow only to main process
    final String currentProcName = App.getProcessNameFromInfo();
    assert currentProcName.equals(App.getCurrentProcessName()) :
        "Should run on main process[" + currentProcName + "]";

    daemonClass = clazz;
    registry.put(daemonClass.getName(), this);
  }

  //<editor-fold desc="Static utils">
  public static final void startDaemonService(final Context context) {
    final Intent startIntent = new Intent(context, DaemonService.class);
    AppContext.getAppContext().startService(startIntent);
  }

  private static void notifyPendingCallbacks() {
    for (ActionListener callback : pendingCallbacks) {
      callback.onAction();
    }
    pendingCallbacks.clear();
  }
  //</editor-fold>

  //<editor-fold desc="Consumer">
  protected void onMessage(final int event, final int arg, final Bundle data) { }

  public final void sendMessage(final int event) {
    sendMessage(event, -1, null);
  }

  public final void sendMessage(final int event, final int arg) {
    sendMessage(event, arg, null);
  }

  public final void sendMessage(final int event, final int arg, final Bundle data) {
    // The shorter overloads pass -1 as the default arg; a supplied bundle gets the DAEMON_NAME
    // entry added in place.
    final Bundle target = data != null ? data : new Bundle();
    target.putString("DAEMON_NAME", daemonClass.getName());

    messageReceiver.send(event, arg, target);
  }
  //</editor-fold>

  //<editor-fold desc="Lifecycle">
  public static final void start() {
    startWithCallback(null);
  }

  public static final void startWithCallback(final ActionListener callback) {
    final ServiceConnector proc = serviceProcess;
    if (proc == null) {
      serviceProcess = new ServiceConnector(DaemonService.class);
    }

    if (callback != null) {
      pendingCallbacks.add(callback);
    }
    // When already connected, the queued callbacks, including this one, run now on the calling
    // thread.
    if (serviceProcess.isConnected()) {
      notifyPendingCallbacks();
    } else if (!started) {
      final ActionListener stopCallback = DaemonComponent.stopCallback;
      final ServiceConnector stopProcess = serviceProcess;

      stopProcess.getListeners().addListener(stopCallback);
      started = true;

      final IpcChannel channel = IpcChannel.get(DaemonService.CHANNEL_KEY);
      channel.attachConnector(stopProcess);
      channel.registerReceiver(DaemonService.class.getName(), messageReceiver);
      messageReceiver.send(-100);
      stopProcess.connect();
    }
  }

  public static final void stop() {
    final ServiceConnector proc = serviceProcess;
    if (proc != null && proc.isConnected()) {
      messageReceiver.send(-101);
      proc.disconnect();
    }

    serviceProcess = null;
    started = false;

    final IpcChannel channel = IpcChannel.get(DaemonService.CHANNEL_KEY);
    channel.unregisterReceiver(messageReceiver);
    channel.release();

    // After stop, components must be constructed again before they can receive messages.
    registry.clear();
  }
  //</editor-fold>

}

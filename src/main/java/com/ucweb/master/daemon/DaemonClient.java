/*
 * Base for code run in the daemon: a DaemonListener installed by setListener carries outgoing
 * messages and start requests, and incoming messages arrive at onMessage.
 */
package com.ucweb.master.daemon;

import android.os.Bundle;

public abstract class DaemonClient {

  private DaemonListener listener;

  public final void setListener(final DaemonListener listener) {
    this.listener = listener;
  }

  protected abstract void onMessage(final int event, final int arg, final Bundle data);

  public final void sendToDaemon(final int event, final int arg, final Bundle data) {
    if (listener != null) {
      final Bundle target = data != null ? data : new Bundle();
      // Tags the bundle with the runtime subclass name, the key DaemonComponent routes by; a
      // bundle passed in by the caller is modified in place.
      target.putString("DAEMON_NAME", getClass().getName());
      listener.onMessage(event, arg, target);
    }
  }

  protected final void requestStart(final Class<? extends DaemonClient> clearClass) {
    if (listener != null) {
      listener.startProcess(clearClass);
    }
  }

}

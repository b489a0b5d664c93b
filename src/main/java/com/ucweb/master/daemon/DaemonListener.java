/*
 * Callbacks a DaemonClient uses to send messages and request another client's start.
 */
package com.ucweb.master.daemon;

import android.os.Bundle;

public interface DaemonListener {

  void onMessage(int event, int arg, Bundle data);

  void startProcess(Class<? extends DaemonClient> clearClass);

}

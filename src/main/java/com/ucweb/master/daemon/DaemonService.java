/*
 * Android service whose work is done by a ServiceBase delegate; createDelegate builds a
 * DaemonManager that holds this service.
 */
package com.ucweb.master.daemon;

import com.ucweb.base.app.ServiceBase;
import com.ucweb.base.app.ServiceDelegate;

/**
 * The daemon's Android service. Its delegate DaemonManager hosts the clients, and the binder it
 * hands out carries the IPC channel named CHANNEL_KEY.
 */
public class DaemonService extends ServiceBase {

  /**
   * Key of the IpcChannel shared by DaemonComponent and DaemonManager.
   */
  public static final String CHANNEL_KEY = DaemonService.class.getName();

  /**
   * Each call returns a new DaemonManager given this service.
   */
  @Override
  protected ServiceDelegate createDelegate() {
    return new DaemonManager(this);
  }

}

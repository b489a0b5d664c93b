package com.ucweb.master.daemon;

import lib.daemon.process.config.ProcessConfig;

import com.ucweb.master.base.app.NativeAppProcess;

public class DaemonProcess extends NativeAppProcess {

  protected DaemonProcess() {
    // Loads the ProcessConfig.EXECUTABLE native libraries, less the already loaded "gulper".
    super(ProcessConfig.EXECUTABLE, new String[]{"gulper"});
  }

}

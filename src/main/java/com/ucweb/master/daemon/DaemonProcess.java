package com.ucweb.master.daemon;

import lib.daemon.process.config.ProcessConfig;

import com.ucweb.master.base.app.NativeAppProcess;

public class DaemonProcess extends NativeAppProcess {

  protected DaemonProcess() {
    // Runs the ProcessConfig.EXECUTABLE binary with the single argument "gulper".
    super(ProcessConfig.EXECUTABLE, new String[]{"gulper"});
  }

}

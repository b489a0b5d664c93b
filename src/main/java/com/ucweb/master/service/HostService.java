/*
 * An empty subclass: all its behaviour comes from BaseAppProcess, and the protected constructor
 * limits who can create it.
 */
package com.ucweb.master.service;

import com.ucweb.master.base.app.BaseAppProcess;

/**
 * The callback of the process that hosts the state monitor: crash tagging and statistics only.
 */
public class HostService extends BaseAppProcess {
    protected HostService() {
    }
}

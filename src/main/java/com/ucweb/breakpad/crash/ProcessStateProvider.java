/*
 * The text returned is written as the state line of each crash report.
 */
package com.ucweb.breakpad.crash;

/**
 * Says in what state the process is, for example in the foreground, when a crash is reported.
 */
public abstract class ProcessStateProvider
{
	protected abstract String getProcessState();
}

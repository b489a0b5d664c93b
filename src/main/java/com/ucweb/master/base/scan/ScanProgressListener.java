/*
 * Receives the cached root check result from ScanFinishListener.register.
 */
package com.ucweb.master.base.scan;

/**
 * Told the state of the privileged shell: 1 privileged, 0 unprivileged.
 */
public interface ScanProgressListener
{
	void onProgress(int state);
}

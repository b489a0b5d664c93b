/*
 * A single callback with no arguments; the listener learns only that sharing finished.
 */
package com.ucweb.master.share.facebook;

/**
 * Told when the Facebook sharer reports the share done.
 */
public interface OnSharedListener
{
	void onShared();
}

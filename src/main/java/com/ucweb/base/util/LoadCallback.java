package com.ucweb.base.util;

/**
 * Receives a file opened by {@link FileLoadTask}: parses it on the file thread, then gets the
 * result on the main thread.
 */
public interface LoadCallback
{
	/**
	 * Parses stream, which is null when no path could be opened; extras are the arguments given
	 * to execute.
	 */
	Object loadInBackground(Object stream, Object... extras);

	/** Gets the result of {@link #loadInBackground} on the main thread. */
	void onLoaded(Object data);
}

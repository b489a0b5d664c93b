package com.ucweb.net.callback;

/**
 * Told on the main thread when a URLFetcher request ends.
 */
public interface StatusCallback
{
	/**
	 * success is true when a reply with a 2xx status arrived; status is the HTTP status (0 when
	 * no reply came) and error the fetcher's error code (0 when a reply came).
	 */
	void onComplete(boolean success, int status, int error);
}

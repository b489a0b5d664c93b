package org.chromium.base.library_loader;

/**
 * Stand-in for the Chromium library-loader exception (not usable from Maven Central): native
 * libraries could not be set up for this process.
 */
public class ProcessInitException extends Exception
{
	/**
	 * Takes a message here, whereas Chromium's ProcessInitException takes a LoaderErrors error
	 * code.
	 */
	public ProcessInitException(String message, Throwable cause)
	{
		super(message, cause);
	}
}

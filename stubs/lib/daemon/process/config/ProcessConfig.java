package lib.daemon.process.config;

/**
 * Stand-in for the daemon library's process configuration (not on Maven Central): the native
 * libraries the daemon process loads. This build ships no native library, so the list is empty
 * and the daemon process does no native setup.
 */
public final class ProcessConfig
{
	public static final String[] EXECUTABLE = new String[0];

	private ProcessConfig()
	{
	}
}

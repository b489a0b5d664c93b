/*
 * Wraps a shell's exit code so that callers can test for success without knowing the codes.
 */
package com.ucweb.master.base.command;

/**
 * How a shell command run by ScanFinishListener ended.
 */
public final class ShellResult
{
	/**
	 * The shell's exit code, or -1 when it could not be run.
	 */
	private final int exitCode;

	public ShellResult(int exitCode)
	{
		this.exitCode = exitCode;
	}

	/**
	 * Whether the shell ran and exited with 0.
	 */
	public boolean isSuccess()
	{
		return exitCode == 0;
	}
}

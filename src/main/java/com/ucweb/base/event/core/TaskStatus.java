package com.ucweb.base.event.core;

/**
 * A task that can tell whether it has run to its end.
 */
public interface TaskStatus
{
	boolean isFinished();
}

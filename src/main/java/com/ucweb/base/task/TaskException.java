package com.ucweb.base.task;

/**
 * Thrown from doInBackground to end a run without a result.
 */
public class TaskException extends RuntimeException
{
}

package com.ucweb.master.utils;

/**
 * Work that must run on the main thread, handed to BackgroundExecutor.post.
 */
public abstract class UiTask implements Runnable
{
}

package com.ucweb.base.event.listener;

/**
 * Told that something it waits for has happened.
 */
public interface ActionListener
{
	void onAction();
}

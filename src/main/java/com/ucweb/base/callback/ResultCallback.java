/*
 * A one-method callback that passes a single typed value back.
 */
package com.ucweb.base.callback;

/**
 * Receives the value of some work when it is done, or a value it reports on the way.
 */
public interface ResultCallback<T>
{
	void onResult(T result);
}

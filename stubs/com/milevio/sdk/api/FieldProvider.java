package com.milevio.sdk.api;

import java.util.HashMap;

/**
 * Stand-in for the stats SDK's field provider (the SDK is not on Maven Central). The app declares
 * its keys with a flag (1 required, 0 optional) and supplies their values at upload time.
 */
public abstract class FieldProvider
{
	public abstract void addIdentityKeys(HashMap<String, Integer> keys);

	public abstract void addFieldKeys(HashMap<String, Integer> keys);

	/**
	 * Current value of the key, or null when there is none.
	 */
	public abstract String getFieldValue(String key);
}

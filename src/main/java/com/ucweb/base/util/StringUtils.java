/*
 * Small string checks and joins that treat null as empty where they can.
 */
package com.ucweb.base.util;

import com.ucweb.base.Assertions;

/**
 * Null-safe string helpers.
 */
public final class StringUtils
{
	/**
	 * Ends one shell command line and starts the next.
	 */
	public static final String separator = System.getProperty("line.separator", "\n");

	private StringUtils()
	{
	}

	public static boolean isEmpty(CharSequence s)
	{
		return s == null || s.length() == 0;
	}

	/**
	 * True for null, empty or whitespace-only text.
	 */
	public static boolean isBlank(CharSequence s)
	{
		if (s != null)
		{
			for (int i = 0, n = s.length(); i < n; i++)
			{
				// Stops at the first non-whitespace char; null and empty text both fall through to
				// true.
				if (!Character.isWhitespace(s.charAt(i)))
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Reports an empty string (debug check, no throw) and returns it unchanged.
	 */
	public static String checkNotEmpty(String s)
	{
		// The string is returned even when the check fails, so callers still receive the empty or
		// null value.
		Assertions.check(!isEmpty(s), "empty string");
		return s;
	}

	/**
	 * Joins the parts in order.
	 */
	public static String concat(String... parts)
	{
		final StringBuilder builder = new StringBuilder();
		for (String part : parts)
		{
			// A null part is appended as the text "null": ("a", null) gives "anull".
			builder.append(part);
		}
		return builder.toString();
	}

	/**
	 * Null becomes "".
	 */
	public static String sanitize(String s)
	{
		return s != null ? s : "";
	}
}

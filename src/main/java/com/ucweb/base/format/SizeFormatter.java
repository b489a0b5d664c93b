/*
 * Every public method goes through the private format, which divides by 1024 until the number
 * drops below 1024 or the units run out.
 */
package com.ucweb.base.format;

import java.util.Locale;

/**
 * Byte counts as short text in binary units, for example 1536 becomes "1.5 KB".
 */
public final class SizeFormatter
{
	private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

	private SizeFormatter()
	{
	}

	/**
	 * Bytes below 1024 are shown whole; larger sizes with one decimal in the largest unit that keeps
	 * the number at 1 or more.
	 */
	public static String format(long bytes)
	{
		return format(bytes, "%.1f %s");
	}

	/**
	 * With decimal true this is {@link #format(long)}; with false the number is rounded to a whole
	 * count of the unit, for example 1536 becomes "2 KB".
	 */
	public static String format(long bytes, boolean decimal)
	{
		return format(bytes, decimal ? "%.1f %s" : "%.0f %s");
	}

	/**
	 * Bytes below 1024 whole; larger sizes in the largest unit that keeps the number at 1 or more,
	 * through pattern, which takes the number and the unit.
	 */
	private static String format(long bytes, String pattern)
	{
		if (bytes < 1024)
		{
			// Skips String.format, so negative sizes also end here: -5 gives "-5 B".
			return bytes + " " + UNITS[0];
		}
		double value = bytes;
		int unit = 0;
		// The loop stops at TB, so 2^50 bytes print as "1024.0 TB"; rounding comes after the unit
		// is chosen, so 1048575 bytes stay in KB and print as "1024.0 KB".
		while (value >= 1024 && unit < UNITS.length - 1)
		{
			value /= 1024;
			unit++;
		}
		// The default locale picks the decimal mark, so 1536 may print as "1,5 KB".
		return String.format(Locale.getDefault(), pattern, value, UNITS[unit]);
	}

	/**
	 * True when the two sizes read the same once formatted, for example 1536 and 1550 bytes (both "1.5 KB").
	 */
	public static boolean isApproximatelyEqual(long a, long b)
	{
		return format(a).equals(format(b));
	}
}

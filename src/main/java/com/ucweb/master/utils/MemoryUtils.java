/*
 * Computes used memory as a percentage from the total and available bytes reported by
 * ProcessUtils.
 */
package com.ucweb.master.utils;

/**
 * Figures about the device's memory.
 */
public final class MemoryUtils
{
	private MemoryUtils()
	{
	}

	/**
	 * The part of the memory in use, from 0 to 100; 0 when the total cannot be read.
	 */
	public static float getUsedPercent()
	{
		final long total = ProcessUtils.getTotalMemory();
		if (total <= 0)
		{
			return 0;
		}
		// For example, 4 GB total with 1 GB available gives 3 × 100 / 4 = 75, and 100f makes the
		// division floating point.
		return (total - ProcessUtils.getAvailableMemory()) * 100f / total;
	}
}

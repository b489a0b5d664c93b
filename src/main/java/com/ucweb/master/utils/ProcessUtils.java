/*
 * Static helpers that read ActivityManager and /proc files. readLine is the shared file reader and
 * returns null on any failure; every caller turns that null into a fallback value (0, null or
 * Integer.MAX_VALUE) instead of throwing. parseLong likewise maps malformed numbers to 0.
 */
package com.ucweb.master.utils;

import android.app.ActivityManager;
import android.os.Debug;

import com.ucweb.base.AppContext;
import com.ucweb.base.util.Pair;
import com.ucweb.base.util.VersionCheck;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * Memory figures of the device and its processes, from ActivityManager and, where the device lets
 * this app read them, the files under /proc. Sizes are in bytes.
 */
public final class ProcessUtils
{
	private ProcessUtils()
	{
	}

	/**
	 * The device's RAM: ActivityManager's total on API 16 and later, else MemTotal of /proc/meminfo.
	 */
	public static long getTotalMemory()
	{
		if (VersionCheck.isAtLeast(16))
		{
			return getMemoryInfo().totalMem;
		}
		final String line = readLine("/proc/meminfo", "MemTotal:");
		// A line like "MemTotal:   2048000 kB" splits into ["MemTotal:", "2048000", "kB"], and the
		// kB figure times 1024 gives bytes, here 2097152000.
		return line != null ? parseLong(line.split("\\s+")[1]) * 1024 : 0;
	}

	/**
	 * The memory the system reports as available now.
	 */
	public static long getAvailableMemory()
	{
		return getMemoryInfo().availMem;
	}

	/**
	 * The process's proportional set size, or 0 when the system does not report it.
	 */
	public static long getMemorySize(int pid)
	{
		final Debug.MemoryInfo[] infos = AppContext.getActivityManager().getProcessMemoryInfo(new int[] {pid});
		if (infos == null || infos.length == 0 || infos[0] == null)
		{
			return 0;
		}
		// getTotalPss is in kB, and the long literal keeps the product in long.
		return infos[0].getTotalPss() * 1024L;
	}

	/**
	 * The process's command line name, else the name ActivityManager lists for the pid, else null.
	 */
	public static String getProcessName(int pid)
	{
		// cmdline holds NUL-separated arguments and readLine cuts at the first NUL, leaving just
		// the program name; kernel threads have an empty cmdline, which falls through to
		// ActivityManager.
		final String name = readLine("/proc/" + pid + "/cmdline", null);
		if (name != null && name.trim().length() > 0)
		{
			return name.trim();
		}
		final List<ActivityManager.RunningAppProcessInfo> processes =
				AppContext.getActivityManager().getRunningAppProcesses();
		// getRunningAppProcesses may return null.
		if (processes != null)
		{
			for (ActivityManager.RunningAppProcessInfo process : processes)
			{
				if (process.pid == pid)
				{
					return process.processName;
				}
			}
		}
		return null;
	}

	/**
	 * The CPU time the process used (user plus system) and its start time since boot, both in clock
	 * ticks, from /proc/[pid]/stat; null when the file cannot be read.
	 */
	public static Pair<Long, Long> getCpuStats(int pid)
	{
		final String stat = readLine("/proc/" + pid + "/stat", null);
		// The name in parentheses may itself hold spaces or ')', so parsing starts after the last
		// ')'.
		if (stat == null || stat.lastIndexOf(')') < 0)
		{
			return null;
		}
		// The fields after the parenthesised name start with the state, field 3 of the file.
		final String[] fields = stat.substring(stat.lastIndexOf(')') + 2).split(" ");
		// Twenty fields are needed so that index 19 exists.
		if (fields.length < 20)
		{
			return null;
		}
		// Counting from the state as index 0, index 11 is utime (field 14), 12 is stime (field 15)
		// and 19 is starttime (field 22).
		return new Pair<Long, Long>(parseLong(fields[11]) + parseLong(fields[12]), parseLong(fields[19]));
	}

	public static boolean isProcessAlive(int pid)
	{
		// A /proc entry exists only while the pid is in use, and a reused pid also counts.
		return new File("/proc/" + pid).exists();
	}

	/**
	 * A process the system keeps above the app levels (persistent or system, negative adjustment):
	 * stopping it frees nothing, as the system brings it back.
	 */
	public static boolean isSkipped(int pid)
	{
		// An unreadable oom_adj gives Integer.MAX_VALUE, so such a process is never skipped.
		return getOomAdj(pid) < 0;
	}

	/**
	 * The process's out-of-memory adjustment as the kernel holds it: 0 for the app in front, higher
	 * for background ones, negative for system processes; Integer.MAX_VALUE when it cannot be read.
	 */
	public static int getOomAdj(int pid)
	{
		final String adj = readLine("/proc/" + pid + "/oom_adj", null);
		if (adj == null)
		{
			return Integer.MAX_VALUE;
		}
		try
		{
			return Integer.parseInt(adj.trim());
		}
		catch (NumberFormatException e)
		{
			return Integer.MAX_VALUE;
		}
	}

	private static ActivityManager.MemoryInfo getMemoryInfo()
	{
		final ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		AppContext.getActivityManager().getMemoryInfo(info);
		return info;
	}

	/**
	 * The first line of the file, or the first one starting with prefix; null when none or when the
	 * file cannot be read. NUL characters (argument separators in cmdline) end the line.
	 */
	private static String readLine(String path, String prefix)
	{
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new FileReader(path));
			String line;
			while ((line = reader.readLine()) != null)
			{
				if (prefix == null || line.startsWith(prefix))
				{
					// Only the matched line is cut at NUL; other lines are compared as read.
					final int end = line.indexOf('\0');
					return end >= 0 ? line.substring(0, end) : line;
				}
			}
		}
		catch (IOException e)
		{
			// Unreadable: the process has gone or the device hides the file.
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		return null;
	}

	private static long parseLong(String value)
	{
		try
		{
			return Long.parseLong(value);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
}

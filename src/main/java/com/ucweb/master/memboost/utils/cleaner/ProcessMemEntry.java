package com.ucweb.master.memboost.utils.cleaner;

import android.content.pm.PackageManager;

import com.ucweb.base.AppContext;
import com.ucweb.master.utils.AppUtils;

import java.util.Arrays;

/**
 * The running processes of one package and the memory they use together, as a memory scan found
 * them.
 */
public final class ProcessMemEntry
{
	private final String packageName;
	private final PidList pids = new PidList();
	private long memorySize;
	private boolean marked;
	private Boolean excluded;

	public ProcessMemEntry(String packageName, int pid, long size)
	{
		this.packageName = packageName;
		pids.add(pid);
		memorySize = size;
	}

	/**
	 * Adds a process of the package; false, and nothing counted, when the pid is already in.
	 */
	public final boolean addProcess(int pid, long size)
	{
		if (pids.contains(pid))
		{
			return false;
		}
		pids.add(pid);
		memorySize += size;
		return true;
	}

	public final String getPackageName()
	{
		return packageName;
	}

	/** The first process found. */
	public final int getPid()
	{
		return pids.values[0];
	}

	public final PidList getPidList()
	{
		return pids;
	}

	public final long getMemorySize()
	{
		return memorySize;
	}

	public final void setMemorySize(long size)
	{
		memorySize = size;
	}

	/**
	 * A system app: it is listed, but not selected for a boost by default.
	 */
	public final boolean isExcluded()
	{
		if (excluded == null)
		{
			boolean system = false;
			try
			{
				system = !AppUtils.isUserApp(AppContext.getPackageManager().getApplicationInfo(packageName, 0));
			}
			catch (PackageManager.NameNotFoundException e)
			{
				// Not installed as an app (a bare process name): nothing to exclude it for.
			}
			excluded = Boolean.valueOf(system);
		}
		return excluded.booleanValue();
	}

	public final boolean isMarked()
	{
		return marked;
	}

	/** Marks the package as one the user sees or hears now, so it starts unselected. */
	public final void mark()
	{
		marked = true;
	}

	/**
	 * The pids of the entry's processes, in the order they were found.
	 */
	public static final class PidList
	{
		int[] values = new int[2];
		int size;

		final void add(int pid)
		{
			if (size == values.length)
			{
				values = Arrays.copyOf(values, size * 2);
			}
			values[size++] = pid;
		}

		final boolean contains(int pid)
		{
			for (int i = 0; i < size; i++)
			{
				if (values[i] == pid)
				{
					return true;
				}
			}
			return false;
		}

		public final int[] toArray()
		{
			return Arrays.copyOf(values, size);
		}
	}
}

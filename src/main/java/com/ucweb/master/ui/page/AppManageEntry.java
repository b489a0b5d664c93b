/*
 * Immutable: the type is fixed at construction with no range check, so values other than 1 to 3
 * are kept as given.
 */
package com.ucweb.master.ui.page;

/**
 * One entry of the app manager's "top consuming" list: 1 battery usage, 2 storage, 3 data usage.
 * The type says both what a click opens and which order the entry stands for.
 */
public final class AppManageEntry
{
	private final int type;

	public AppManageEntry(int type)
	{
		this.type = type;
	}

	public int getType()
	{
		return type;
	}

	/** Same as {@link #getType()}. */
	public int getSortType()
	{
		return type;
	}
}

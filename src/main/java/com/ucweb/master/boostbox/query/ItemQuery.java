/*
 * Binds a type once; each list call asks the repository singleton for a fresh copy of that type's
 * entries, and other types give an empty list.
 */
package com.ucweb.master.boostbox.query;

import com.ucweb.master.boostbox.items.BoostBoxRepository;

import java.util.List;

/**
 * Lists the boost box's stored entries of one type: its folders or its apps.
 */
public final class ItemQuery<T>
{
	private final Class<T> type;

	public ItemQuery(final Class<T> type)
	{
		this.type = type;
	}

	public List<T> list()
	{
		return BoostBoxRepository.getInstance().list(type);
	}
}

package com.ucweb.master.memboost.model.store.ignore.list;

import com.ucweb.data.ConfigBase;

import java.util.HashMap;

/**
 * The packages a memory scan lists but leaves unselected, by package name.
 */
public class IgnoreListProvider extends ConfigBase
{
	private HashMap<String, Boolean> ignoreList;

	/** The map itself; changes are kept once the store saves. */
	public final HashMap<String, Boolean> ignoreList()
	{
		if (ignoreList == null)
		{
			ignoreList = new HashMap<String, Boolean>();
		}
		return ignoreList;
	}

	@Override
	protected int version()
	{
		return 1;
	}
}

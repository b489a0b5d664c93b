package com.ucweb.master.memboost.model.store;

import com.ucweb.data.ConfigBase;

import java.util.HashSet;
import java.util.Set;

/**
 * The memory boost white list: packages a scan leaves out.
 */
public class WhiteListProvider extends ConfigBase
{
	private HashSet<String> whiteList;

	/** The list itself; changes are kept once the store saves. */
	public final Set<String> whiteList()
	{
		if (whiteList == null)
		{
			whiteList = new HashSet<String>();
		}
		return whiteList;
	}

	@Override
	protected int version()
	{
		return 1;
	}
}

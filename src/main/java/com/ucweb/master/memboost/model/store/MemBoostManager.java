package com.ucweb.master.memboost.model.store;

import com.ucweb.data.PersistentData;
import com.ucweb.master.model.DataFile;

/**
 * Keeps the memory boost white list in its data file; loading starts when the store is created.
 */
@DataFile(name = "mbwl")
public class MemBoostManager extends PersistentData<WhiteListProvider>
{
	protected MemBoostManager()
	{
		super(WhiteListProvider.class);
		enableAsyncLoad();
	}
}

package com.ucweb.master.memboost.model.store.ignore.list;

import com.ucweb.data.PersistentData;
import com.ucweb.master.model.DataFile;

/**
 * Keeps the memory boost ignore list in its data file; loading starts when the store is created.
 */
@DataFile(name = "mbil")
public class IgnoreListModel extends PersistentData<IgnoreListProvider>
{
	protected IgnoreListModel()
	{
		super(IgnoreListProvider.class);
		enableAsyncLoad();
	}
}

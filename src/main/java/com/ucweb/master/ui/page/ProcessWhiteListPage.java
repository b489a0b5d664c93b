/*
 * Shows the MemBoostManager keep list as WhiteListPage rows, writes each row change back into the
 * store's set, and saves it. Rows appear only once the store has loaded: load registers a one-shot
 * listener that fills the rows and then removes itself.
 */
package com.ucweb.master.ui.page;

import android.content.Context;

import com.ucweb.base.event.listener.ActionListener;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.memboost.model.store.MemBoostManager;
import com.ucweb.master.model.WhiteListEntry;

import java.util.Set;

import mobi.uclean.boost.R;

/**
 * The keep list (scene 11): apps the memory boost leaves running. The scan list's "add to keep
 * list" puts apps on it; here they can be taken off, or others put on.
 */
public class ProcessWhiteListPage extends WhiteListPage
{
	private final MemBoostManager store = ServiceLocator.get(MemBoostManager.class);

	/** Fills the rows once the store has loaded, then stops listening. */
	private final ActionListener loadListener = new ActionListener()
	{
		@Override
		public void onAction()
		{
			// Because the listener removes itself, a later load of the store does not refill the
			// rows unless load registers it again.
			store.getListeners().remove(this);
			setEntries(appEntries(store.getData().whiteList()));
		}
	};

	public ProcessWhiteListPage(Context context)
	{
		super(context, R.string.whitelist_process_title, R.string.whitelist_empty);
	}

	@Override
	protected void load()
	{
		// A loaded store calls the listener as it is added.
		store.getListeners().remove(loadListener);
		store.getListeners().add(loadListener);
	}

	@Override
	protected void onEntryChanged(WhiteListEntry entry)
	{
		// A change made before the store loads is dropped, as there is no set to write it to yet.
		if (!store.isLoaded())
		{
			return;
		}
		final Set<String> whiteList = store.getData().whiteList();
		if (entry.isSelected())
		{
			whiteList.add(entry.getKey());
		}
		else
		{
			whiteList.remove(entry.getKey());
		}
		// The set returned by whiteList is changed directly, and the store is saved once for each
		// row change.
		store.save();
	}
}

/*
 * Adapts a list of AppManageEntry items to a list view, each shown through a SortHeaderView filled
 * by bindSort. The list is kept by reference, so its owner changes the rows by editing it and
 * notifying the adapter.
 */
package com.ucweb.master.ui.recycle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ucweb.master.ui.page.AppManageEntry;

import java.util.List;

/**
 * The app manager's "top consuming" entries, one SortHeaderView row each.
 */
public final class AppManageAdapter extends BaseAdapter
{
	private final Context context;
	private final List<AppManageEntry> entries;

	public AppManageAdapter(Context context, List<AppManageEntry> entries)
	{
		this.context = context;
		this.entries = entries;
	}

	@Override
	public int getCount()
	{
		return entries.size();
	}

	@Override
	public Object getItem(int position)
	{
		return entries.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled view of another class is not reused; a new SortHeaderView is built instead.
		final SortHeaderView view = convertView instanceof SortHeaderView ? (SortHeaderView) convertView : new SortHeaderView(context);
		view.bindSort(entries.get(position));
		return view;
	}
}

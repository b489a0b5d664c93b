/*
 * Builds a page with a navigation bar over a frame holding the list and an empty-state text. Each
 * show calls load, which the subclass answers with setEntries; setEntries detaches the old
 * entries, swaps in the new ones and shows the empty text when there are none. The adapter binds
 * each entry to a row and gives it the row's select listener; a click flips the entry, updates the
 * check box and calls onEntryChanged. appEntries builds an installed-app list that subclasses can
 * pass to setEntries.
 */
package com.ucweb.master.ui.page;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.base.event.EventParams;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.main.MainEntryController;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.model.WhiteListEntry;
import com.ucweb.master.ui.view.NavigationBar;
import com.ucweb.master.ui.view.UcListView;
import com.ucweb.master.whitelist.WhiteListItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import mobi.uclean.boost.R;

/**
 * A page listing the entries of one white list, each with a check box. A tap on a row flips its
 * entry, and the page stores the change at once; the rows are read again each time the page shows.
 */
public abstract class WhiteListPage extends SceneViewBase
{
	protected final NavigationBar navigationBar;
	private final UcListView listView;
	private final TextView emptyView;
	/**
	 * The rows in list order, changed only through setEntries.
	 */
	private final ArrayList<WhiteListEntry> entries = new ArrayList<WhiteListEntry>();

	private final BaseAdapter adapter = new BaseAdapter()
	{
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
			// Recycled views are cast directly, so this list must only show WhiteListItemView
			// rows.
			WhiteListItemView row = (WhiteListItemView) convertView;
			if (row == null)
			{
				row = new WhiteListItemView(getContext());
			}
			// A recycled row stops following the entry it showed before.
			final Object previous = row.getTag();
			// The identity check skips the reset when the row shows the same entry again, as its
			// listener is set again just below.
			if (previous instanceof WhiteListEntry && previous != entries.get(position))
			{
				((WhiteListEntry) previous).setListener(null);
			}
			final WhiteListEntry entry = entries.get(position);
			row.setTag(entry);
			entry.setListener(row.getSelectListener());
			row.getIcon().setImageDrawable(entry.getIcon());
			row.getTitle().setText(entry.getLabel());
			row.getCheckBox().setCheckedAnimated(entry.isSelected(), false);
			row.updateTextColor(entry.isSelected());
			return row;
		}
	};

	protected WhiteListPage(Context context, int titleRes, int emptyRes)
	{
		super(context);
		setBackgroundColor(getResources().getColor(R.color.white));

		navigationBar = new NavigationBar(context);
		navigationBar.setTitle(getResources().getString(titleRes));
		navigationBar.setLeftButtonListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// When consumePending returns true the back tap goes no further; otherwise the
				// page goes back a scene.
				if (!ServiceLocator.get(MainEntryController.class).consumePending())
				{
					ServiceLocator.get(SceneManager.class).goBack();
				}
			}
		});

		listView = new UcListView(context);
		listView.setDivider(null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				final WhiteListEntry entry = entries.get(position);
				// The entry is flipped first so the check box and onEntryChanged both see the new
				// value.
				entry.setSelected(!entry.isSelected());
				((WhiteListItemView) view).getCheckBox().setChecked(entry.isSelected());
				onEntryChanged(entry);
			}
		});

		emptyView = new TextView(context);
		emptyView.setText(emptyRes);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(getResources().getColor(R.color.secondary_textcolor));
		// Hidden until setEntries finds the list empty.
		emptyView.setVisibility(View.GONE);

		// The list and the empty text overlap in one frame; the empty text shows only when the
		// list has no rows.
		final FrameLayout content = new FrameLayout(context);
		content.addView(listView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		content.addView(emptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		final LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(navigationBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.page_top_container_height)));
		// Height 0 with weight 1 lets the frame take all the height left below the fixed-height
		// bar.
		root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		addView(root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onSceneEnter(boolean again, EventParams params)
	{
		// Loading on every show, new entry or return, reads the list again so changes made
		// elsewhere appear.
		load();
	}

	/**
	 * Reads the list and hands its rows to {@link #setEntries}, at once or once the store has
	 * loaded.
	 */
	protected abstract void load();

	/**
	 * Stores the entry's new flag: on the list when selected.
	 */
	protected abstract void onEntryChanged(WhiteListEntry entry);

	protected final void setEntries(List<WhiteListEntry> list)
	{
		// Detaching the old entries first stops them from updating rows that will show other
		// entries.
		for (WhiteListEntry entry : entries)
		{
			entry.setListener(null);
		}
		entries.clear();
		entries.addAll(list);
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** The rows on the page now. */
	public final List<WhiteListEntry> getEntries()
	{
		// An unmodifiable view over the live list, so callers see later setEntries changes but
		// cannot edit it.
		return Collections.unmodifiableList(entries);
	}

	/**
	 * One row per installed app that is not part of the system, and one per listed app even when
	 * it is; this app itself is left out. Listed apps come first, each group by name.
	 */
	protected final List<WhiteListEntry> appEntries(Set<String> listed)
	{
		final PackageManager pm = getContext().getPackageManager();
		final String own = getContext().getPackageName();
		final ArrayList<WhiteListEntry> list = new ArrayList<WhiteListEntry>();
		for (ApplicationInfo info : pm.getInstalledApplications(0))
		{
			// Example: a listed system app is kept and selected, an unlisted system app is
			// dropped, and an unlisted app without the system flag is kept unselected.
			final boolean selected = listed.contains(info.packageName);
			if (!own.equals(info.packageName) && (selected || (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0))
			{
				// Labels are trimmed so leading spaces do not affect the sort by name.
				list.add(new WhiteListEntry(info.packageName, String.valueOf(info.loadLabel(pm)).trim(),
						info.loadIcon(pm), selected));
			}
		}
		Collections.sort(list, new Comparator<WhiteListEntry>()
		{
			@Override
			public int compare(WhiteListEntry a, WhiteListEntry b)
			{
				// Selected entries sort before unselected ones; within a group labels compare
				// ignoring case, so "apple" comes before "Banana".
				if (a.isSelected() != b.isSelected())
				{
					return a.isSelected() ? -1 : 1;
				}
				return a.getLabel().compareToIgnoreCase(b.getLabel());
			}
		});
		return list;
	}
}

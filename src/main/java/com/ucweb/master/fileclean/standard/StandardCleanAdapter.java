/*
 * Supplies rows for a clean list: each PropertyBag in the item list becomes either a
 * StandardCleanItemView or a FileCleanItemView, picked from the bag's priority and, for priority
 * 1, the integer stored under key 13. getItemViewType and getView apply the same choice, so the
 * list hands back convertViews of the matching kind, and a reused view is unbound before it is
 * rebound to a new bag. The adapter also acts as its own BoostListController and returns itself
 * from getAdapter.
 */
package com.ucweb.master.fileclean.standard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.ucweb.base.Assertions;
import com.ucweb.base.collection.ItemList;
import com.ucweb.master.fileclean.model.PropertyBag;
import com.ucweb.master.memboost.cleaner.BoostListController;

public final class StandardCleanAdapter extends BaseAdapter implements
		BoostListController {

	private Context context;

	private ItemList<PropertyBag> items;

	private com.ucweb.master.memboost.cleaner.running.CleanerStyle theme;

	public StandardCleanAdapter(Context context) {
		this.context = context;
	}

	public void setItems(Object items) {
		this.items = (PropertyBag) items;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	public void setTheme(com.ucweb.master.memboost.cleaner.running.CleanerStyle theme) {
		this.theme = theme;
	}

	public ListAdapter getAdapter() {
		return this;
	}

	public void setItems(ItemList<PropertyBag> items) {
		// Replacing the list through this overload redraws at once; the Object overload does not
		// notify.
		this.items = items;
		notifyDataSetChanged();
	}

	public int getCount() {
		// A null list counts as empty rather than failing.
		return this.items != null ? this.items.size() : 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0L;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View item = null;
		PropertyBag bag = (PropertyBag) this.items.get(position);
		// Priority 0 always gets the standard view; priority 1 gets it only when key 13 holds 4,
		// and FileCleanItemView otherwise; any other priority fails the assertion.
		switch (bag.priority) {
		case 0:
			item = obtainItemView(convertView, bag);
			break;
		case 1:
			switch (((Integer) bag.getValueOr(13,
					Integer.valueOf(0))).intValue()) {
			case 4:
				item = obtainItemView(convertView, bag);
				break;
			default:
				FileCleanItemView itemView = null;
				if ((convertView == null)
						|| ((convertView instanceof FileCleanItemView))) {
					itemView = (FileCleanItemView) convertView;
				}
				item = itemView;
				if (itemView == null) {
					itemView = new FileCleanItemView(this.context, this.theme);

					item = itemView;
				} else {
					itemView.unbind();
				}
				itemView.bind(bag);
			}

			break;
		default:
			Assertions.check(false, "");
		}

		return item;
	}

	private View obtainItemView(View convertView, PropertyBag bag) {
		StandardCleanItemView itemView = null;
		// A convertView of another class is not reused; a new view is built instead.
		if ((convertView == null) || ((convertView instanceof StandardCleanItemView))) {
			itemView = (StandardCleanItemView) convertView;
		}
		if (itemView == null) {
			itemView = new StandardCleanItemView(this.context, this.theme);
		} else {
			itemView.unbind();
		}
		itemView.bind(bag);
		return itemView;
	}

	public int getItemViewType(int position) {
		PropertyBag item = (PropertyBag) this.items.get(position);
		int type = item.priority;
		// Example: priority 1 with 4 under key 13 yields type 0; with 2 under key 13 it stays type
		// 1.
		switch (type) {
		case 1:
			// items of kind 4 reuse the standard item view
			if (item.getValueOr(13, 0) == 4) {
				type = 0;
			}
			break;
		}

		return type;
	}

	public int getViewTypeCount() {
		// Only types 0 and 1 are counted, so priorities other than 0 and 1 are not supported by
		// this adapter.
		return 2;
	}
}

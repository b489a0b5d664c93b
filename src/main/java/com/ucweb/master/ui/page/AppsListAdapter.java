/*
 * Serves an ExpandableListView with two groups read from an UninstallListSource: group 0 from
 * getUserApps and group 1 from getSystemApps. Child type 0 is an app row and type 1 is the extra
 * CriticalAppsView row. Until setListSource is called the group count is 0, so no other method
 * reaches the null source. The adapter keeps no copy of the source's lists and reads them on every
 * call. Callers change the lists, then call refreshItems, which notifies the list and opens both
 * groups again.
 */
package com.ucweb.master.ui.page;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ucweb.base.format.SizeFormatter;
import com.ucweb.master.appmanager.uninstall.CriticalAppsView;
import com.ucweb.master.model.AppInfo;
import com.ucweb.master.ui.view.ListItemView;
import com.ucweb.ui.util.DensityUtils;

import java.util.List;

import mobi.uclean.boost.R;

/**
 * The uninstall page's list: group 0 the user apps, which the user checks, and group 1 the system
 * apps, which open their details. While there are apps that cannot be disabled, group 1 ends with
 * one more row that counts them and opens their list.
 */
final class AppsListAdapter extends BaseExpandableListAdapter
{
	private final Context context;
	private final ExpandableListView listView;
	/**
	 * Null until setListSource is called. Every method other than getGroupCount assumes it is set,
	 * which holds because the list asks only about groups below getGroupCount.
	 */
	private UninstallListSource source;

	AppsListAdapter(Context context, ExpandableListView listView)
	{
		this.context = context;
		this.listView = listView;
	}

	final void setListSource(UninstallListSource source)
	{
		this.source = source;
		notifyDataSetChanged();
	}

	/** Shows the lists as they are now, with both groups open. */
	final void refreshItems()
	{
		notifyDataSetChanged();
		// Expanding after the notify opens groups that were collapsed or that appear for the first
		// time after a source is set. With no source the loop runs zero times.
		for (int i = 0; i < getGroupCount(); i++)
		{
			listView.expandGroup(i);
		}
	}

	private List<AppInfo> apps(int group)
	{
		// Any group other than 1 falls back to the user apps, so group 0 and any other index read
		// the same list.
		return group == 1 ? source.getSystemApps() : source.getUserApps();
	}

	@Override
	public int getGroupCount()
	{
		return source == null ? 0 : 2;
	}

	@Override
	public int getChildrenCount(int group)
	{
		final int count = apps(group).size();
		// The extra row is counted only in group 1 and only while residual apps exist. For
		// example, 5 system apps and 2 residual apps give 6 children, and the last one is the
		// count row.
		return group == 1 && !source.getResidualApps().isEmpty() ? count + 1 : count;
	}

	@Override
	public Object getGroup(int group)
	{
		return apps(group);
	}

	@Override
	public Object getChild(int group, int child)
	{
		final List<AppInfo> apps = apps(group);
		// A position past the app list is the extra row, which stands for the whole residual list
		// rather than one app. With 5 apps, child 5 returns that list.
		return child < apps.size() ? apps.get(child) : source.getResidualApps();
	}

	@Override
	public long getGroupId(int group)
	{
		return group;
	}

	@Override
	public long getChildId(int group, int child)
	{
		// Ids are just positions, which is why hasStableIds reports false: the same id can name a
		// different app after the lists change.
		return child;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public boolean isChildSelectable(int group, int child)
	{
		return true;
	}

	@Override
	public int getChildTypeCount()
	{
		// Two view types let the list recycle CriticalAppsView and ListItemView rows apart. The
		// instanceof checks in getChildView still guard against being handed a view of the other
		// kind.
		return 2;
	}

	@Override
	public int getChildType(int group, int child)
	{
		// Must agree with getChildrenCount and getChild: the index equal to the app count is the
		// extra row.
		return child < apps(group).size() ? 0 : 1;
	}

	@Override
	public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent)
	{
		final TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		final Resources res = context.getResources();
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, res.getDimensionPixelSize(R.dimen.app_manage_group_height)));
		view.setGravity(android.view.Gravity.CENTER_VERTICAL);
		view.setPadding(DensityUtils.dpToPx(16), 0, 0, 0);
		view.setBackgroundColor(res.getColor(R.color.divider_bg));
		view.setTextColor(res.getColor(R.color.secondary_textcolor));
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.header_text_size));
		// The group title is formatted with that group's app count. The extra row of group 1 is
		// not included in the count.
		view.setText(res.getString(group == 1 ? R.string.uninstall_group_system : R.string.uninstall_group_user, apps(group).size()));
		return view;
	}

	@Override
	public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent)
	{
		// Type 1 only occurs at the last position of group 1, since getChildrenCount adds the
		// extra row only there.
		if (getChildType(group, child) == 1)
		{
			final CriticalAppsView view = convertView instanceof CriticalAppsView ? (CriticalAppsView) convertView : new CriticalAppsView(context);
			view.setNumber(source.getResidualApps().size());
			return view;
		}

		final ListItemView view = convertView instanceof ListItemView ? (ListItemView) convertView : new ListItemView(context);
		final AppInfo app = apps(group).get(child);
		view.setIconDrawable(app.getIcon());
		view.setTitle(app.getLabel());
		// Disabled apps get the secondary text colour in both groups.
		view.setTitleColor(context.getResources().getColor(app.isEnabled() ? R.color.primary_textcolor : R.color.secondary_textcolor));
		if (group == 1)
		{
			view.setSubTitle(SizeFormatter.format(app.getSize(), true) + " - " + context.getString(app.isEnabled() ? R.string.enabled : R.string.disabled));
			view.setCheckboxVisible(false);
		}
		else
		{
			view.setSubTitle(SizeFormatter.format(app.getSize(), true));
			view.setCheckboxVisible(true);
			// The checkbox only mirrors isSelected and takes no taps itself. The mark changes only
			// when the AppInfo's selection changes and the list is redrawn.
			view.setCheckBoxClickable(false);
			view.setChecked(app.isSelected());
		}
		// The last child of a group draws no divider.
		view.setDividerEnable(!last);
		return view;
	}
}

/*
 * Each node keeps its children, a link to its parent and a cached flat row list; every structural
 * or expansion change clears that cache on the node and its ancestors and notifies their tree
 * observers, and rows are rebuilt depth first on the next get or size. Check state moves two ways:
 * applySelected pushes a new state down through groups, then childSelectionChanged recomputes each
 * group above, stopping at the first group whose state does not change.
 */
package com.ucweb.ui.model;

import com.ucweb.base.collection.ItemList;
import com.ucweb.base.event.core.EventDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A node of a checkable, expandable tree shown as a flat list. As an ItemList a node holds the
 * rows below it: each child, followed by that child's rows while the child is expanded.
 * <p>
 * A group keeps its children's check state in step with its own: checking the group checks them
 * all, and the group is checked while all of them are. Check observers hear event 0 from the node
 * whose state changed; tree observers hear 101 when children are added, removed or reordered and
 * 102 when a node expands or collapses, from that node and every ancestor.
 */
public abstract class ListItem<T extends ListItem<T>> implements ItemList<T>
{
	public static final int EVENT_CHECKED = 0;
	public static final int EVENT_CHILDREN = 101;
	public static final int EVENT_EXPANDED = 102;

	private final ArrayList<T> children = new ArrayList<T>();
	/**
	 * Set by insertChild, cleared on removal; null for a root.
	 */
	T parent;
	boolean selected;
	/**
	 * Whether check state is tied to the children; a plain node's children keep their own.
	 */
	private boolean group;
	boolean expanded;
	/**
	 * Both dispatchers are created on first get, so a node nobody watches holds none.
	 */
	private EventDispatcher<T, Object> checkObservers;
	EventDispatcher<T, Object> observers;
	/** The rows below this node, rebuilt after a tree change. */
	List<T> rows;

	@SuppressWarnings("unchecked")
	private T self()
	{
		return (T) this;
	}

	public final T getParent()
	{
		return parent;
	}

	public final int getChildCount()
	{
		return children.size();
	}

	public final T getChild(int index)
	{
		return children.get(index);
	}

	public final void addChild(T child)
	{
		insertChild(children.size(), child);
	}

	public final void insertChild(int index, T child)
	{
		children.add(index, child);
		child.parent = self();
		// Adding an unchecked child to a checked group unchecks the group; adding a checked one
		// can complete it.
		childSelectionChanged();
		treeChanged(EVENT_CHILDREN);
	}

	public final void removeChild(T child)
	{
		if (children.remove(child))
		{
			child.parent = null;
			// Removing a group's only unchecked child checks the group; removing its last child
			// leaves the state as it was, since childSelectionChanged skips empty groups.
			childSelectionChanged();
			treeChanged(EVENT_CHILDREN);
		}
	}

	public final void clearChildren()
	{
		for (T child : children)
		{
			child.parent = null;
		}
		children.clear();
		// Check state is left alone here, so a cleared group keeps whatever state it had.
		treeChanged(EVENT_CHILDREN);
	}

	public final void sort(Comparator<? super T> comparator)
	{
		Collections.sort(children, comparator);
		// Reordering changes the rows but no check state.
		treeChanged(EVENT_CHILDREN);
	}

	/** The row at the index among the rows below this node. */
	@Override
	public final T get(int index)
	{
		return rows().get(index);
	}

	/** The number of rows below this node. */
	@Override
	public final int size()
	{
		return rows().size();
	}

	public final boolean isExpanded()
	{
		return expanded;
	}

	public final void setExpanded(boolean expanded)
	{
		if (this.expanded != expanded)
		{
			this.expanded = expanded;
			// An ancestor's rows include this node's children only while it is expanded, so every
			// cache up the chain must go.
			treeChanged(EVENT_EXPANDED);
		}
	}

	public final boolean isSelected()
	{
		return selected;
	}

	public final void setSelected(boolean selected)
	{
		// Down first, then up, so the parent recomputes from the children's final state.
		applySelected(selected);
		if (parent != null)
		{
			parent.childSelectionChanged();
		}
	}

	public final boolean isChecked()
	{
		return isSelected();
	}

	public final void setChecked(boolean checked)
	{
		setSelected(checked);
	}

	/**
	 * Turning a node into a group gives all its children the node's check state.
	 */
	public final void setGroup(boolean group)
	{
		// Only pushes the state down: the parent is not told, and ungrouping leaves the children
		// as they are.
		this.group = group;
		if (group)
		{
			for (T child : children)
			{
				child.applySelected(selected);
			}
		}
	}

	/**
	 * Makes the node a group and checks or unchecks it with its children.
	 */
	public final void setGroupChecked(boolean checked)
	{
		// Grouping comes first so that setSelected below reaches the children.
		setGroup(true);
		setSelected(checked);
	}

	public final boolean isGroupChecked()
	{
		return group && selected;
	}

	/** Hears event 0 when this node's check state changes. */
	public final EventDispatcher<T, Object> getCheckObservers()
	{
		if (checkObservers == null)
		{
			checkObservers = new EventDispatcher<T, Object>();
		}
		return checkObservers;
	}

	/** Hears events 101 and 102 from this node and the nodes below it. */
	public final EventDispatcher<T, Object> getObservers()
	{
		if (observers == null)
		{
			observers = new EventDispatcher<T, Object>();
		}
		return observers;
	}

	/** Sets the state of this node, and of its children when it is a group, without the parent. */
	final void applySelected(boolean selected)
	{
		// Children first, so observers of this node hear its event after the nodes below have
		// changed.
		if (group)
		{
			for (T child : children)
			{
				child.applySelected(selected);
			}
		}

		// An event fires only on a real change, so setting the same state again is silent.
		if (this.selected != selected)
		{
			this.selected = selected;
			EventDispatcher.dispatch(checkObservers, self(), EVENT_CHECKED, Boolean.valueOf(selected));
		}
	}

	/** A group follows its children: checked while all of them are. */
	final void childSelectionChanged()
	{
		if (!group || children.isEmpty())
		{
			return;
		}

		// A group with three children, two of them checked, is unchecked; checking the third makes
		// all true, checks the group and re-checks its parent.
		boolean all = true;
		for (T child : children)
		{
			all &= child.selected;
		}

		if (selected != all)
		{
			selected = all;
			EventDispatcher.dispatch(checkObservers, self(), EVENT_CHECKED, Boolean.valueOf(all));
			if (parent != null)
			{
				parent.childSelectionChanged();
			}
		}
	}

	private void treeChanged(int event)
	{
		// Every ancestor hears the event with the changed node as its source, not with itself.
		final T source = self();
		for (ListItem<T> node = this; node != null; node = node.parent)
		{
			node.rows = null;
			EventDispatcher.dispatch(node.observers, source, event, null);
		}
	}

	private List<T> rows()
	{
		if (rows == null)
		{
			List<T> list = new ArrayList<T>();
			addRows(list);
			rows = list;
		}
		return rows;
	}

	/**
	 * Depth first: with child A expanded over A1 and A2, and child B collapsed over B1, the rows
	 * are A, A1, A2, B and size is 4. A collapsed child hides its whole subtree, even expanded
	 * nodes below it.
	 */
	final void addRows(List<T> list)
	{
		for (T child : children)
		{
			list.add(child);
			if (child.expanded)
			{
				child.addRows(list);
			}
		}
	}
}

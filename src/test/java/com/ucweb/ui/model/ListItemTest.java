/*
 * Builds small PropertyBag trees and checks that a group's selection and its entries' checks stay
 * in step, and that a root counts its rows once a group is expanded.
 */
package com.ucweb.ui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ucweb.base.event.listener.EventListener;
import com.ucweb.master.fileclean.model.PropertyBag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The clean list's tree: a group checks its entries and follows them, and expanding a node shows
 * its entries as rows below it.
 */
@RunWith(RobolectricTestRunner.class)
public class ListItemTest
{
	@Test
	public void groupCheckReachesEntriesAndFollowsThem()
	{
		PropertyBag group = new PropertyBag(1);
		PropertyBag a = new PropertyBag(0);
		PropertyBag b = new PropertyBag(0);
		group.addChild(a);
		group.addChild(b);
		final List<PropertyBag> checked = new ArrayList<PropertyBag>();
		EventListener<PropertyBag, Object> listener = new EventListener<PropertyBag, Object>()
		{
			@Override
			public void onEvent(PropertyBag source, int id, Object args)
			{
				checked.add(source);
			}
		};
		a.getCheckObservers().addListener(listener);
		b.getCheckObservers().addListener(listener);

		// selected before it becomes a group, as StandardClean does with the system group
		group.setSelected(true);
		// Turning the bag into a group passes its earlier selection down: both entries become
		// selected and each check observer fires once, hence 2.
		group.setGroup(true);
		assertTrue(a.isSelected() && b.isSelected());
		assertEquals(2, checked.size());

		// The group's selection follows its entries: one unchecked entry unchecks it, and checking
		// that entry again checks it.
		b.setChecked(false);
		assertFalse(group.isSelected());
		b.setChecked(true);
		assertTrue(group.isSelected());
	}

	/** Adding an unchecked entry unchecks the group; removing it checks the group again. */
	@Test
	public void groupFollowsAddedAndRemovedEntries()
	{
		PropertyBag group = new PropertyBag(1);
		PropertyBag a = new PropertyBag(0);
		PropertyBag b = new PropertyBag(0);
		group.addChild(a);
		group.setGroupChecked(true);

		// b starts unchecked, so adding it unchecks the group although a is checked.
		group.addChild(b);
		assertFalse(group.isSelected());
		group.removeChild(b);
		assertTrue(group.isSelected());
	}

	@Test
	public void expandedNodeShowsItsEntriesAsRows()
	{
		PropertyBag root = new PropertyBag(-1);
		PropertyBag group = new PropertyBag(1);
		PropertyBag entry = new PropertyBag(0);
		PropertyBag app = new PropertyBag(1);
		group.addChild(entry);
		root.addChild(app);
		// insertChild at 0 puts the group ahead of app, so the expanded entry lands between them
		// at index 1.
		root.insertChild(0, group);
		final List<Integer> events = new ArrayList<Integer>();
		root.getObservers().addListener(new EventListener<PropertyBag, Object>()
		{
			@Override
			public void onEvent(PropertyBag source, int id, Object args)
			{
				events.add(id);
			}
		});
		// The root counts visible rows: the collapsed group and app make 2, and expanding adds the
		// group's one entry.
		assertEquals(2, root.size());

		group.setExpanded(true);
		assertEquals(3, root.size());
		assertSame(entry, root.get(1));
		assertSame(app, root.get(2));

		group.removeChild(entry);
		assertEquals(2, root.size());
		// The listener was added after the tree was built, so it sees only the expansion and the
		// removal, in that order.
		assertEquals("[102, 101]", events.toString());
	}
}

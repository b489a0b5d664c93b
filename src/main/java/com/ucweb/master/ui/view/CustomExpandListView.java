/*
 * Turns off the group indicator and both kinds of divider and sets a transparent cache colour
 * hint, so nothing is drawn between rows but the rows themselves.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.widget.ExpandableListView;

/**
 * An expandable list without the system's group arrows and dividers; the rows draw their own.
 */
public class CustomExpandListView extends ExpandableListView
{
	public CustomExpandListView(Context context)
	{
		super(context);
		setGroupIndicator(null);
		setDivider(null);
		setChildDivider(null);
		setCacheColorHint(0);
	}
}

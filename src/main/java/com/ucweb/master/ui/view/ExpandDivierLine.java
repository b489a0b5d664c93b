/*
 * A plain view that draws nothing of its own; its look comes only from the layout attributes it is
 * built with.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The line under a list row whose group is expanded; list_item_view gives it its colour and
 * height.
 */
public class ExpandDivierLine extends View {

	public ExpandDivierLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

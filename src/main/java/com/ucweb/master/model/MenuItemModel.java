/*
 * Holds one menu entry in mutable fields with matching getters and setters. Nothing is checked, so
 * every field stays null until it is set.
 */
package com.ucweb.master.model;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One entry of a popup menu: a title, an optional icon, a tag handed to the row view, and what a
 * tap on the row does.
 */
public class MenuItemModel
{
	private String title;
	private Drawable icon;
	private Object tag;
	/**
	 * Stored as given and returned unchanged by the getter; it is null until setOnClickListener is
	 * called.
	 */
	private View.OnClickListener onClickListener;

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public Drawable getIcon()
	{
		return icon;
	}

	public void setIcon(Drawable icon)
	{
		this.icon = icon;
	}

	public Object getTag()
	{
		return tag;
	}

	/**
	 * The row view built for this entry carries the tag, so the click listener can read it back
	 * from the view it gets.
	 */
	public void setTag(Object tag)
	{
		this.tag = tag;
	}

	public View.OnClickListener getOnClickListener()
	{
		return onClickListener;
	}

	public void setOnClickListener(View.OnClickListener onClickListener)
	{
		this.onClickListener = onClickListener;
	}
}

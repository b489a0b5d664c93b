/*
 * Plain data for one folder, written to and read from JSON by the repository through its public
 * fields.
 */
package com.ucweb.master.boostbox.model;

/**
 * A folder of the boost box: the apps of one category, under a title.
 */
public class BoostBoxItem
{
	public int category;
	public String title;

	public BoostBoxItem(final int category, final String title)
	{
		this.category = category;
		this.title = title;
	}
}

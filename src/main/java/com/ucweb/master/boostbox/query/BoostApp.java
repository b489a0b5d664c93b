/*
 * Plain data linking a package name to a folder's category number, stored as JSON by the
 * repository.
 */
package com.ucweb.master.boostbox.query;

/**
 * An app put in the boost box, in the folder of its category.
 */
public class BoostApp
{
	public String packageName;
	public int category;

	public BoostApp(final String packageName, final int category)
	{
		this.packageName = packageName;
		this.category = category;
	}
}

/*
 * A mutable record of one app's network use, with plain getters and setters and no checks. The two
 * flow fields start at 0, not at the negative value that marks an unknown amount, until they are
 * set.
 */
package com.ucweb.master.model;

/**
 * The network data one app used, in bytes: flow received and extraFlow sent. A value the system
 * cannot tell is negative.
 */
public class NetflowInfo
{
	private String packageName;
	private String name;
	/**
	 * The setter keeps the caller's array and the getter returns that same array, so a later
	 * change to it shows through.
	 */
	private byte[] iconData;
	private long flow;
	private long extraFlow;

	public String getPackageName()
	{
		return packageName;
	}

	public void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/** The app icon as PNG bytes, or null. */
	public byte[] getIconData()
	{
		return iconData;
	}

	public void setIconData(byte[] iconData)
	{
		this.iconData = iconData;
	}

	public long getFlow()
	{
		return flow;
	}

	public void setFlow(long flow)
	{
		this.flow = flow;
	}

	public long getExtraFlow()
	{
		return extraFlow;
	}

	public void setExtraFlow(long extraFlow)
	{
		this.extraFlow = extraFlow;
	}
}

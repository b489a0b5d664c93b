package com.ucweb.master.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * One app, or one APK file, in the app manager's lists.
 */
public class AppInfo
{
	private String packageName;
	private String name;
	private boolean enabled;
	private Drawable icon;
	private String sourceDir;
	private long size;
	private String odexPath;
	/**
	 * For an installed app its protection level: 0 user app, 1 system app, 2 an app that cannot be
	 * disabled. For an APK file its state from JunkFileScanner: 1 installed, 2 newer, 3 older,
	 * 4 not installed, 5 incomplete.
	 */
	private int type;
	private String path;
	private byte[] iconData;
	private String summary;
	/** Whether the user picked the app in a list. */
	private boolean selected;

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

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public Drawable getIcon()
	{
		return icon;
	}

	public void setIcon(Drawable icon)
	{
		this.icon = icon;
	}

	public void setSourceDir(String sourceDir)
	{
		this.sourceDir = sourceDir;
	}

	public long getSize()
	{
		return size;
	}

	public void setSize(long size)
	{
		this.size = size;
	}

	public void setOdexPath(String odexPath)
	{
		this.odexPath = odexPath;
	}

	/**
	 * The protection level: 0 user, 1 system, 2 cannot be disabled.
	 */
	public int getType()
	{
		return type;
	}

	public void setProtectionLevel(int protectionLevel)
	{
		this.type = protectionLevel;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public void setApkState(int apkState)
	{
		this.type = apkState;
	}

	/** The file of an APK or a recycled app. */
	public String getFilePath()
	{
		return path;
	}

	/** What a list shows under the title of an APK it cannot read: the file's path. */
	public String getDetail()
	{
		return path;
	}

	public String getSummary()
	{
		return summary;
	}

	public void setSummary(String summary)
	{
		this.summary = summary;
	}

	/**
	 * The icon drawable as PNG bytes, encoded on first use; null without an icon.
	 */
	public byte[] getIconData()
	{
		if (iconData == null && icon != null && icon.getIntrinsicWidth() > 0 && icon.getIntrinsicHeight() > 0)
		{
			final Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(bitmap);
			icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			icon.draw(canvas);
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			iconData = out.toByteArray();
		}
		return iconData;
	}

	/** Same as {@link #getName()}. */
	public String getLabel()
	{
		return name;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	/** Same as {@link #isSelected()}. */
	public boolean isChecked()
	{
		return selected;
	}
}

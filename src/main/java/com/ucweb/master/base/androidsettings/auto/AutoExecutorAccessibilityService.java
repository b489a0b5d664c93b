/*
 * Keeps a static reference to the connected service so that isRunning can answer from anywhere in
 * the process. It gives subclasses a way to find a Settings node, by view id first and else by the
 * text Settings shows, and to click it or its nearest clickable parent.
 */
package com.ucweb.master.base.androidsettings.auto;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ucweb.base.util.VersionCheck;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's accessibility services, which carry out steps on the system Settings screens
 * for the user. While one of them is connected, isRunning answers true.
 */
public abstract class AutoExecutorAccessibilityService extends AccessibilityService
{
	protected static final String SETTINGS_PACKAGE = "com.android.settings";

	/**
	 * Set in onServiceConnected and cleared in onUnbind. It is the one piece of state shared by
	 * every subclass.
	 */
	private static AutoExecutorAccessibilityService connected;

	public static boolean isRunning()
	{
		return connected != null;
	}

	@Override
	protected void onServiceConnected()
	{
		super.onServiceConnected();
		connected = this;
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		// Only the service that is stored clears it, so a later instance that has already
		// connected is not wiped out by an older one unbinding.
		if (connected == this)
		{
			connected = null;
		}
		return super.onUnbind(intent);
	}

	@Override
	public void onInterrupt()
	{
	}

	/**
	 * The node in the window with the view id, else the first one showing the Settings app's string
	 * of that name; null when neither is there.
	 */
	protected final AccessibilityNodeInfo findNode(AccessibilityNodeInfo root, String viewId, String settingsString)
	{
		// View ids are reported from API 18 on.
		List<AccessibilityNodeInfo> nodes = VersionCheck.isAtLeast(18)
				? root.findAccessibilityNodeInfosByViewId(viewId) : new ArrayList<AccessibilityNodeInfo>();
		// Falls back to text when the id matched nothing or cannot be reported. A settingsString
		// whose resource the device's Settings lacks leaves the empty list, so the result is null.
		if (nodes.isEmpty() && settingsString != null)
		{
			final String text = getSettingsString(settingsString);
			if (text != null)
			{
				nodes = root.findAccessibilityNodeInfosByText(text);
			}
		}
		return nodes.isEmpty() ? null : nodes.get(0);
	}

	/**
	 * Clicks the node, or the nearest clickable parent of it; false when none is enabled.
	 */
	protected final boolean click(AccessibilityNodeInfo node)
	{
		// Labels inside a Settings row are often not clickable themselves, so the walk climbs to
		// the first clickable ancestor. It returns false when the walk reaches the top, or when
		// the clickable node is disabled or refuses the click.
		while (node != null && !node.isClickable())
		{
			node = node.getParent();
		}
		return node != null && node.isEnabled() && node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
	}

	/**
	 * A string of the Settings app by resource name, as that device's Settings shows it.
	 */
	private String getSettingsString(String name)
	{
		try
		{
			final Resources resources = getPackageManager().getResourcesForApplication(SETTINGS_PACKAGE);
			// getIdentifier gives 0 when the device's Settings has no string by that name. That
			// case yields null, and findNode then skips the text search.
			final int id = resources.getIdentifier(name, "string", SETTINGS_PACKAGE);
			return id != 0 ? resources.getString(id) : null;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}
}

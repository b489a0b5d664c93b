/*
 * A fluent builder: the setters store the title, icon and target activity, and build turns them
 * into a launcher-style main intent wrapped in a Shortcut. The Shortcut's create hands everything
 * to ShortcutManager. No value is checked before use.
 */
package com.ucweb.master.shortcut;

import android.content.Intent;

import com.ucweb.base.AppContext;

/**
 * Builds a home screen shortcut that opens one of the app's activities.
 */
public final class ShortcutBuilder
{
	private String title;
	private int iconId;
	private Class<?> target;

	public ShortcutBuilder setTitle(String title)
	{
		this.title = title;
		return this;
	}

	public ShortcutBuilder setIcon(int iconId)
	{
		this.iconId = iconId;
		return this;
	}

	public ShortcutBuilder setTarget(Class<?> target)
	{
		this.target = target;
		return this;
	}

	public Shortcut build()
	{
		final Intent intent = new Intent(AppContext.getAppContext(), target);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Together with ACTION_MAIN and CATEGORY_LAUNCHER, these flags make the shortcut start its
		// activity in its own task, the way an app icon does.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		return new Shortcut(title, iconId, intent);
	}

	/**
	 * A built shortcut, not on the home screen yet.
	 */
	public static final class Shortcut
	{
		private final String title;
		private final int iconId;
		private final Intent intent;

		Shortcut(String title, int iconId, Intent intent)
		{
			this.title = title;
			this.iconId = iconId;
			this.intent = intent;
		}

		public void create()
		{
			ShortcutManager.create(title, iconId, intent);
		}
	}
}

/*
 * Warms the boost box's stored data so later look-ups are quick. It also draws a folder icon from
 * the icons of a category's apps, placed in a two-by-two grid.
 */
package com.ucweb.master.boostbox;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.ucweb.base.AppContext;
import com.ucweb.master.boostbox.items.BoostBoxRepository;
import com.ucweb.master.boostbox.query.BoostApp;
import com.ucweb.master.boostbox.query.ItemQuery;
import com.ucweb.ui.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the boost box: reading the box and drawing its folder icons.
 */
public final class BoostBoxHelper
{
	private BoostBoxHelper()
	{
	}

	/**
	 * Reads the stored box, so later look-ups need no disk.
	 */
	public static void prepare()
	{
		BoostBoxRepository.getInstance();
	}

	/**
	 * The folder icon of a category: the icons of its first four apps in a two-by-two grid. Runs
	 * off the main thread; apps no longer installed are left out.
	 */
	public static Bitmap loadCategoryIcon(final int category)
	{
		final PackageManager pm = AppContext.getPackageManager();
		final List<Drawable> icons = new ArrayList<Drawable>();
		for (final BoostApp app : new ItemQuery<BoostApp>(BoostApp.class).list())
		{
			// Once four icons are found, later apps are skipped but the whole list is still
			// walked. Uninstalled packages do not count towards the four.
			if (app.category != category || icons.size() == 4)
			{
				continue;
			}
			try
			{
				icons.add(pm.getApplicationIcon(app.packageName));
			} catch (final PackageManager.NameNotFoundException e)
			{
				// uninstalled since it was added
			}
		}

		final int size = DensityUtils.dpToPx(48.0F);
		final int cell = size / 2;
		final Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		for (int i = 0; i < icons.size(); i++)
		{
			final int left = (i % 2) * cell;
			final int top = (i / 2) * cell;
			final Drawable icon = icons.get(i);
			// Each cell is half the bitmap, and the icon is inset by 2px on every side so that
			// icons do not touch. For example, at 96px the cell is 48, and icon 3 (left 48, top
			// 48) gets bounds 50, 50, 94, 94. With no icons, the bitmap stays fully transparent.
			icon.setBounds(left + 2, top + 2, left + cell - 2, top + cell - 2);
			icon.draw(canvas);
		}
		return bitmap;
	}
}

/*
 * Shows one boost box folder as a four-column grid of installed apps. A tap launches the chosen
 * app and closes the folder. The category comes from the intent once the controller reports
 * creation, and the grid is built from the stored BoostApp list, filtered to that category.
 */
package com.ucweb.master.boostbox;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ucweb.base.app.ActivityBase;
import com.ucweb.base.app.ActivityController;
import com.ucweb.base.app.ComponentController;
import com.ucweb.master.boostbox.query.BoostApp;
import com.ucweb.master.boostbox.query.ItemQuery;
import com.ucweb.master.main.MainProcess;
import com.ucweb.ui.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import mobi.uclean.boost.R;

/**
 * An open boost box folder: the apps of the category named by CUSTOM_EXTRA_CATEGORY, in a grid; a
 * tap starts the app.
 */
public class BoostBoxActivity extends ActivityBase
{
	@Override
	protected ActivityController createController()
	{
		return new ActivityController(this, MainProcess.class)
		{
			@Override
			protected void onCreateReceived(ComponentController prevComponent)
			{
				// The category defaults to 0 when the intent carries none.
				showFolder(getIntent().getIntExtra("CUSTOM_EXTRA_CATEGORY", 0));
			}
		};
	}

	final void showFolder(final int category)
	{
		final PackageManager pm = getPackageManager();
		final List<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();
		for (final BoostApp app : new ItemQuery<BoostApp>(BoostApp.class).list())
		{
			try
			{
				// Only apps of this category are resolved. A package that no longer resolves is
				// dropped, so the grid may show fewer apps than are stored.
				if (app.category == category)
				{
					apps.add(pm.getApplicationInfo(app.packageName, 0));
				}
			} catch (final PackageManager.NameNotFoundException e)
			{
				// uninstalled since it was added
			}
		}

		final GridView grid = new GridView(this);
		grid.setNumColumns(4);
		grid.setBackgroundColor(getResources().getColor(R.color.page_background));
		grid.setAdapter(new BaseAdapter()
		{
			@Override
			public int getCount()
			{
				return apps.size();
			}

			@Override
			public Object getItem(final int position)
			{
				return apps.get(position);
			}

			@Override
			public long getItemId(final int position)
			{
				return position;
			}

			@Override
			public View getView(final int position, final View convertView, final ViewGroup parent)
			{
				// A recycled cell is reused as is. Every attribute is set again below, so no data
				// from the cell's earlier position remains.
				final TextView view = convertView != null ? (TextView) convertView : new TextView(BoostBoxActivity.this);
				final int iconSize = DensityUtils.dpToPx(48.0F);
				final Drawable icon = apps.get(position).loadIcon(pm);
				// setCompoundDrawables draws using the drawable's own bounds, so the icon must be
				// sized here or it may not show. The size is 48dp, converted to pixels.
				icon.setBounds(0, 0, iconSize, iconSize);
				view.setCompoundDrawables(null, icon, null, null);
				view.setText(apps.get(position).loadLabel(pm));
				view.setTextColor(getResources().getColor(R.color.white));
				view.setGravity(Gravity.CENTER_HORIZONTAL);
				view.setSingleLine();
				return view;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
			{
				// Apps with no launcher activity give null, and a tap on them does nothing and
				// leaves the folder open.
				final Intent launch = pm.getLaunchIntentForPackage(apps.get(position).packageName);
				if (launch != null)
				{
					startActivity(launch);
					finish();
				}
			}
		});
		setContentView(grid);
	}
}

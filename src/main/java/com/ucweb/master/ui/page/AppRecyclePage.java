/*
 * Shows a list of AppInfo entries under a navigation bar, with a centered text view used for the
 * empty state. Each display runs in order: onBeforeShow empties the shared apps list and shows the
 * list view, onAfterShow starts a RecycleScanTask handed this page when external storage is
 * available or otherwise shows the no-SD message, and onPause stops the last task started. The
 * adapter is built over the same apps list, so clearing it empties the adapter once
 * notifyDataSetChanged runs.
 */
package com.ucweb.master.ui.page;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ucweb.base.event.EventParams;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.model.AppInfo;
import com.ucweb.master.ui.recycle.RecycleAdapter;
import com.ucweb.master.ui.view.NavigationBar;
import com.ucweb.master.utils.StorageInfo;
import com.ucweb.ui.util.DensityUtils;

import java.util.ArrayList;

import mobi.uclean.boost.R;

public class AppRecyclePage extends SceneViewBase {

	RecycleAdapter adapter;
	ArrayList<AppInfo> apps;

	private NavigationBar navigationBar;

	private RecycleScanTask scanTask;

	TextView emptyView;
	private LinearLayout rootLayout;

	private ListView listView;

	public AppRecyclePage(Context context) {
		super(context);

		apps = new ArrayList<AppInfo>();

		navigationBar = new NavigationBar(context);

		// Only the height of these params is used, for the navigation bar below.
		LayoutParams groupParam = new LayoutParams(LayoutParams.MATCH_PARENT,(int)context.getResources().getDimension(R.dimen.page_top_container_height));

		navigationBar.setLeftButtonListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                ServiceLocator.get(SceneManager.class).goBack();
            }
        });

		listView = new ListView(context);
		listView.setDividerHeight(DensityUtils.dpToPx(5.0F));

		adapter = new RecycleAdapter(context, apps);
		listView.setAdapter(adapter);
		adapter.setListView(listView);

		emptyView = new TextView(context);
		adapter.setEmptyView(emptyView);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(20.0F));
		// Hidden until showEmptyState runs; onBeforeShow hides it again on each display.
		emptyView.setVisibility(GONE);

		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.addView(navigationBar, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,groupParam.height));
		rootLayout.addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		rootLayout.addView(emptyView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

		addView(rootLayout);

		navigationBar.setTitle(getResources().getString(R.string.activity_title_recyle));

		Resources r = getResources();
		emptyView.setTextColor(r.getColor(R.color.secondary_textcolor));
        navigationBar.setBackgroundColor(r.getColor(R.color.page_background));
		setBackgroundColor(r.getColor(R.color.white));
	}

	/**
	 * Package-private so code in this package can switch the page to its empty state; only one of
	 * the two views is visible at a time.
	 */
	final void showEmptyState() {

		emptyView.setVisibility(VISIBLE);
		listView.setVisibility(GONE);
	}

	@Override
	public final void onBeforeShow(final boolean animated, final EventParams params) {
		// The list is shared with the adapter, so the adapter must be notified after clearing or
		// the list view would still show the old entries.
		apps.clear();
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(GONE);
		listView.setVisibility(VISIBLE);
	}

	@Override
	public final void onAfterShow(final boolean animated, final EventParams params) {
		if(StorageInfo.isExternalAvailable()) {
			scanTask = new RecycleScanTask(this);
			scanTask.start();
		} else {
			emptyView.setText(R.string.memory_tips_sd_nohave);
			showEmptyState();
		}
	}

	@Override
	public final void onPause() {
        // scanTask stays null when no scan was ever started, for example when external storage was
        // unavailable on every display.
        if(scanTask != null) {
            scanTask.stop();
        }
	}
}

/*
 * Builds the app-management screen: a navigation bar above a vertical stack of four tappable rows
 * and a list of further entries. Three rows and two list entries hand off to other scenes through
 * the shared SceneManager, passing MainScene with a numeric scene id. The battery-usage entry
 * instead opens the system power-usage activity directly. The fourth row toggles the list through
 * setExpanded, which keeps the expanded flag, the row's state, the list visibility and the row's
 * indicator in step. Before each display onBeforeShow refreshes the boost box row's new-feature
 * marker from preferences, and after display onAfterShow moves focus to the list.
 */
package com.ucweb.master.ui.page;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ucweb.base.event.EventParams;
import com.ucweb.base.util.Prefs;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.main.MainScene;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.ui.recycle.AppManageAdapter;
import com.ucweb.master.ui.theme.ThemeHolder;
import com.ucweb.master.ui.view.NavigationBar;
import com.ucweb.master.ui.view.UcListView;
import com.ucweb.ui.theme.ThemeResources;

import java.util.ArrayList;
import java.util.List;

import mobi.uclean.boost.R;

public class AppManagePage extends SceneViewBase {
    private LinearLayout rootLayout;

    private NavigationBar navigationBar;
    private AppManageItemView uninstallItem;
    private AppManageItemView apkItem;
    private AppManageItemView boostBoxItem;
    private AppManageItemView topConsumingItem;

    /**
     * Entry types 1 and 2, plus 3 on newer platforms; the adapter is built over this same list and
     * serves entries by position.
     */
    private List<AppManageEntry> items;

    private UcListView listView;
    AppManageAdapter adapter;

    private LinearLayout listContainer;
    /**
     * Mirrors whether the list is visible; only setExpanded writes it, so the toggle in the row's
     * click handler always flips the current state.
     */
    boolean expanded;

    public AppManagePage(Context context) {
        super(context);

        Resources resources = getResources();

        navigationBar = new NavigationBar(context);
        LinearLayout.LayoutParams navigationParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)context.getResources().getDimension(R.dimen.page_top_container_height));
        navigationBar.setLayoutParams(navigationParam);
        navigationBar.setLeftButtonListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button returns to the previous scene through the shared SceneManager
                // rather than finishing an activity.
                ServiceLocator.get(SceneManager.class).goBack();
            }
        });

        // One LayoutParams instance is shared by the uninstall, APK and boost box rows, so
        // changing it would resize all three; the top-consuming row gets its own instance with the
        // same height.
        LinearLayout.LayoutParams groupParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)resources.getDimension(R.dimen.app_manage_group_height));
        uninstallItem = new AppManageItemView(this, context);
        uninstallItem.setLayoutParams(groupParam);
        uninstallItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.logEvent("APPManager.Uninstall");
                // Each row passes MainScene with its own scene id (112 here, 120 for boost box,
                // 113 for APK), and the list entries use 114 and 115.
                ServiceLocator.get(SceneManager.class).showScene(
                        ServiceLocator.get(MainScene.class), 112);
            }
        });

        // boost box item
        boostBoxItem = new AppManageItemView(this, context);
        boostBoxItem.setLayoutParams(groupParam);
        boostBoxItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceLocator.get(SceneManager.class).showScene(
                        ServiceLocator.get(MainScene.class), 120);
            }
        });

        apkItem = new AppManageItemView(this, context);
        apkItem.setLayoutParams(groupParam);
        apkItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.logEvent("APPManager.APKManager");
                ServiceLocator.get(SceneManager.class).showScene(
                        ServiceLocator.get(MainScene.class), 113);
            }
        });

        topConsumingItem = new AppManageItemView(this, context);
        // Only this row has setup called on it, before its layout params and listener are set.
        topConsumingItem.setup();
        topConsumingItem.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int)resources.getDimension(R.dimen.app_manage_group_height)));
        topConsumingItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor starts the page expanded, so the first tap collapses the list
                // and the next tap reopens it.
                setExpanded(!expanded);
            }
        });

        listView = new UcListView(context);
        listView.setDivider(null);
        items = new ArrayList<AppManageEntry>();
        items.add(new AppManageEntry(1));
        items.add(new AppManageEntry(2));
        // The type 3 entry is added only when the API level is above 7; on older devices the list
        // has two entries and its last position is 1.
        if(Build.VERSION.SDK_INT > 7) {
            items.add(new AppManageEntry(3));
        }
        adapter = new AppManageAdapter(getContext(), items);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(itemClickListener);

        listContainer = new LinearLayout(context);
        listContainer.setOrientation(LinearLayout.VERTICAL);
        // Weight 1 with wrap-content height lets the container take the height left under the
        // navigation bar.
        listContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1.0F));
        listContainer.addView(uninstallItem);
        listContainer.addView(apkItem);
        listContainer.addView(boostBoxItem);
        listContainer.addView(topConsumingItem);
        listContainer.addView(listView);

        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(navigationBar);
        rootLayout.addView(listContainer);

        addView(rootLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // Must run after topConsumingItem and listView exist, since setExpanded dereferences both;
        // the page opens with the list shown and the up indicator.
        setExpanded(true);

        Resources r = getResources();
        navigationBar.setTitle(r.getString(R.string.app_manage));
        uninstallItem.setTitle(r.getString(R.string.uninstall_app));
        topConsumingItem.setTitle(r.getString(R.string.app_top_consuming));
        apkItem.setTitle(r.getString(R.string.clear_apk));
        boostBoxItem.setTitle(r.getString(R.string.boost_box));

        r = getResources();
        navigationBar.setBackgroundColor(r.getColor(R.color.page_background));

        ThemeResources t = ServiceLocator.get(ThemeHolder.class);

        // Two row icons come from the theme holder by numeric key, while the others load from the
        // app's own drawables.
        uninstallItem.setIcon(t.loadDrawable(1545119524));
        topConsumingItem.setIcon(r.getDrawable(R.drawable.squander_icon));
        apkItem.setIcon(t.loadDrawable(1401593871));
        boostBoxItem.setIcon(r.getDrawable(R.drawable.boost_box_icon));
        uninstallItem.setIndicator(r.getDrawable(R.drawable.right_indicator));
        apkItem.setIndicator(r.getDrawable(R.drawable.right_indicator));
        boostBoxItem.setIndicator(r.getDrawable(R.drawable.right_indicator));
        setBackgroundColor(Color.WHITE);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            // The switch keys on the entry's type rather than its position, so the order of items
            // and the optional type 3 entry do not change which action runs; any other type does
            // nothing.
            AppManageEntry app = (AppManageEntry)adapter.getItem(position);
            Intent intent = null;
            switch(app.getType()) {
                case 1:
                    // The event is logged before the launch attempt, so it is counted even when
                    // the toast path runs.
                    StatReporter.logEvent("APPManager.BatteryUsage");
                    try{
                        intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        //在部分机型和自定义ROM上没有下面界面时，打开会异常
                        Toast.makeText(getContext(), getResources().getString(R.string.power_summury_not_supportted), Toast.LENGTH_SHORT).show();
                    }


                    break;

                case 2:
                    StatReporter.logEvent("APPManager.Storage");
                    ServiceLocator.get(SceneManager.class).showScene(
                            ServiceLocator.get(MainScene.class), 114);
                    break;

                case 3:
                    StatReporter.logEvent("APPManager.DataUsage");
                    ServiceLocator.get(SceneManager.class).showScene(
                            ServiceLocator.get(MainScene.class), 115);
                    break;

            }


        }
    };

    /**
     * Updates the flag, the row, the list visibility and the row's indicator together; the up
     * indicator marks the expanded state and the right indicator the collapsed one.
     */
    final void setExpanded(boolean expanded) {
        this.expanded = expanded;
        topConsumingItem.setExpanded(expanded);
        listView.setVisibility(expanded ? View.VISIBLE : View.GONE);
        topConsumingItem.setIndicator(getResources().getDrawable(expanded ? R.drawable.rank_indicator_up : R.drawable.right_indicator));
    }

    @Override
    public final void onBeforeShow(final boolean animated, final EventParams params) {
        // Reads the "default" preference file each time before the page shows; with no stored
        // value the marker appears, so it stays visible until something stores false under this
        // key.
        boolean newFeatureVisible = Prefs.getBoolean("default",
                "boost_box_new_feature_ver", true);
        boostBoxItem.setNewFeatureVisible(newFeatureVisible);
    }

    @Override
    public final void onAfterShow(final boolean animated, final EventParams params) {
        listView.requestFocus();
    }

}

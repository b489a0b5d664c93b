/*
 * Shows how storage is split between media, apps, other data and free space. The constructor
 * starts a scan on a StorageDataSource, builds a navigation bar, a tab bar, a ColorCircle and four
 * meter rows, and then hides the content; onSceneShown reveals the circle and plays its progress.
 * When the scan finishes, the listener fills the rows from the totals and queues
 * ScanResultAnimation to run after the progress view completes. Tab clicks refill the rows and the
 * circle from the chosen part of a fresh snapshot. onMeasure lays everything out as fractions of
 * the page size and stores chartHeight for the animation.
 */
package com.ucweb.master.ui.storageinfo;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ucweb.base.Assertions;
import com.ucweb.base.format.SizeFormatter;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.ui.page.SceneViewBase;
import com.ucweb.master.ui.view.ArcView;
import com.ucweb.master.ui.view.NavigationBar;
import com.ucweb.ui.flux.view.FluxViewHelper;
import com.ucweb.ui.util.DensityUtils;

import mobi.uclean.boost.R;

public class StorageInfoPage extends SceneViewBase {

	/**
	 * Height of the meter area, rewritten on each onMeasure and read by ScanResultAnimation as the
	 * start value of each row's animation; it is 0 until the first measure.
	 */
	int chartHeight;

	private NavigationBar navigationBar;
	private StorageDataSource dataSource;
    private TextTabBar tabBar;
	ColorCircle colorCircle;
	/**
	 * The four row arrays share one index: 0 media, 1 apps, 2 other, 3 available, matching the
	 * labels in applyTexts and the colors in applyColors.
	 */
	ArcView[] arcViews = new ArcView[4];
	TextView[] labelViews = new TextView[4];
	TextView[] valueViews = new TextView[4];
	TextView[] percentViews = new TextView[4];

	private class StorageListener implements StorageDataSource.IStorageListener {
		@Override
        public void onScanFinished() {
			// Always shows the total snapshot, whichever tab is selected.
			updateMeter(0);
			// play the result animation once the progress view has finished
			colorCircle.getProgressView().complete().then(new ScanResultAnimation(StorageInfoPage.this));
		}
	}

	public StorageInfoPage(Context context) {
		super(context);

		final Resources r = context.getResources();
		dataSource = new StorageDataSource();
		dataSource.setListener(new StorageListener());
		dataSource.startScan();

		//navigation bar
        navigationBar = new NavigationBar(context);
        navigationBar.setLayoutParams(DensityUtils.createParams(0, 0));

        // color circle
        colorCircle = new ColorCircle(context);
        colorCircle.setLayoutParams(DensityUtils.createGravityParams(0, 0, Gravity.TOP | Gravity.CENTER_HORIZONTAL, new int[0]));
        colorCircle.setAnimationMode(true);

        // tab
        tabBar = new TextTabBar(context);
        tabBar.addTab(0, r.getString(R.string.storage_total));
        tabBar.addTab(1, r.getString(R.string.storage_device_storage));
        tabBar.addTab(2, r.getString(R.string.storage_sdcard));
        tabBar.setLayoutParams(DensityUtils.createParams(0, 0));

        // meter
		for (int i = 0; i < 4; i++) {
			arcViews[i] = new ArcView(context);
			arcViews[i].setLayoutParams(DensityUtils.createParams(0, 0));

			labelViews[i] = new TextView(context);
			labelViews[i].setLayoutParams(DensityUtils.createParams(0, 0));
			labelViews[i].setGravity(Gravity.CENTER_VERTICAL);

			valueViews[i] = new TextView(context);
			valueViews[i].setLayoutParams(DensityUtils.createGravityParams(0, 0, Gravity.TOP | Gravity.END, new int[0]));
			valueViews[i].setGravity(Gravity.CENTER_VERTICAL);

			percentViews[i] = new TextView(context);
			percentViews[i].setLayoutParams(DensityUtils.createGravityParams(0, 0, Gravity.TOP | Gravity.END, new int[0]));
			percentViews[i].setGravity(Gravity.CENTER_VERTICAL);
		}

		addView(navigationBar);
		// The tab bar is added only when external storage exists, but its listener is still set
		// and onMeasure still lays it out, with a ratio of 0 in that case.
		if (dataSource.hasExternalStorage()) {
			addView(tabBar);
		}
		addView(colorCircle);
		for (int i = 0; i < 4; i++) {
			addView(arcViews[i]);
			addView(labelViews[i]);
			addView(valueViews[i]);
			addView(percentViews[i]);
		}

		applyColors();
		applyTexts();

		navigationBar.setLeftButtonListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceLocator.get(SceneManager.class).goBack();
			}
		});

		tabBar.setListener(new OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                updateMeter(index);
            }
        });

		colorCircle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceLocator.get(SceneManager.class).showScene(5);
			}
		});

		// Everything stays invisible until onSceneShown shows the circle and ScanResultAnimation
		// shows the arcs and the rows.
		hideContent();
	}
	private void applyColors() {
		Resources r = getResources();
		setBackgroundColor(r.getColor(R.color.white));
		navigationBar.setBackgroundColor(r.getColor(R.color.home_deep_blue));
		for (int i = 0; i < 4; i++) {
			arcViews[i].setStartAngle(0);
			arcViews[i].setSweepAngle(360);
			arcViews[i].setUseCenter(true);
			arcViews[i].setFilled();
			valueViews[i].setTextColor(r.getColor(R.color.secondary_text_black));
			percentViews[i].setTextColor(r.getColor(R.color.secondary_text_black));
		}
		arcViews[0].setColor(r.getColor(R.color.storage_page_media));
		arcViews[1].setColor(r.getColor(R.color.storage_page_app));
		arcViews[2].setColor(r.getColor(R.color.storage_page_other));
		arcViews[3].setColor(r.getColor(R.color.storage_page_available));
		// 0.1 is also the start value ScanResultAnimation uses for these two texts.
		FluxViewHelper.wrap(colorCircle.getTotalText()).setAlpha(.1f);
		FluxViewHelper.wrap(colorCircle.getValueText()).setAlpha(.1f);
	}
	private void applyTexts() {
		Resources r = getResources();
		navigationBar.setTitle(r.getString(R.string.external_space_title));
		labelViews[0].setText(r.getString(R.string.storage_media));
		labelViews[1].setText(r.getString(R.string.storage_apps));
		labelViews[2].setText(r.getString(R.string.storage_other));
		labelViews[3].setText(r.getString(R.string.storage_available));

		for (int i = 0; i < 4; i++) {
			valueViews[i].setText(r.getString(R.string.calculating));
			percentViews[i].setText(r.getString(R.string.calculating));
		}

		// The snapshot here is taken just after the scan was started, before onScanFinished sets
		// the circle text again through updateMeter.
		colorCircle.setValueText(SizeFormatter.format(new StorageSnapshot(dataSource).total.getTotalSize()));
	}

	private void hideContent() {
		FluxViewHelper.setVisibility(colorCircle, View.INVISIBLE);
		for (int i = 0; i < 4; i++) {
			FluxViewHelper.setVisibility(arcViews[i], View.INVISIBLE);
			FluxViewHelper.setVisibility(labelViews[i], View.INVISIBLE);
			FluxViewHelper.setVisibility(valueViews[i], View.INVISIBLE);
			FluxViewHelper.setVisibility(percentViews[i], View.INVISIBLE);
		}
		FluxViewHelper.setVisibility(colorCircle.getIndicator(), View.INVISIBLE);
		FluxViewHelper.setVisibility(colorCircle.getBackgroundArc(), View.INVISIBLE);
		colorCircle.hideArcs();
	}

	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);

		// The height ratios add up: navigation 0.1, tab bar tabRatio, circle 0.54 - tabRatio,
		// meter 0.36, so the circle always ends at 0.64 of the height. With h = 1000 and a tab
		// bar: navigation 0-100, tabs 100-160, circle 160-640, meter 640-1000.
		final int navigationHeight = DensityUtils.scale(h, .1f);
        DensityUtils.layout(navigationBar, w, navigationHeight, new int[0]);

        final float tabRatio = dataSource.hasExternalStorage() ? 0.06f : 0;
        final int tabHeight = DensityUtils.scale(h, tabRatio);
        DensityUtils.layout(tabBar, w, tabHeight, new int[]{0, navigationHeight});

        final int circleHeight = DensityUtils.scale(h, 0.1f + 0.44f - tabRatio);
        final int circleTop = DensityUtils.scale(h, 0.1f + tabRatio);
        DensityUtils.layout(colorCircle, w, circleHeight, new int[]{0, circleTop});

        // meter
        int heightOfMeter = DensityUtils.scale(h, 0.36f);
        int itemVerticalSpace = DensityUtils.scale(h, 0.04f);
        // Each of the four rows takes one itemVerticalSpace plus an equal share of what is left.
        // With a meter of 360 and spacing of 40, itemHeight is (360 - 160) / 4 = 50, so for h =
        // 1000 the rows start at 640, 730, 820 and 910.
        int itemHeight = (heightOfMeter - itemVerticalSpace * 4) / 4;

        chartHeight = heightOfMeter;

        int currentTop = h - heightOfMeter;
        int leftMargin = DensityUtils.scale(w, 0.07f);
        int rightMargin = DensityUtils.scale(w, 0.3f);
        int rightMarginForPercent = DensityUtils.scale(w, 0.07f);
        int labelWidth = DensityUtils.scale(itemVerticalSpace, 0.7f);
        int valueWidth = DensityUtils.scale(itemVerticalSpace, 0.6f);
        int secondOffset = DensityUtils.scale(w, 0.20f);

        for (int i = 0; i < 4; i++) {
            // The arc is a square of itemVerticalSpace per side at the left margin, and the label
            // starts at secondOffset. Value and percent, both END-gravity views, get rightMargin
            // and rightMarginForPercent as their third offset.
            DensityUtils.layout(arcViews[i], itemVerticalSpace, itemVerticalSpace, new int[]{leftMargin, currentTop});
            DensityUtils.layoutText(labelViews[i], labelWidth, -2, itemVerticalSpace, new int[]{secondOffset, currentTop});
            DensityUtils.layoutText(valueViews[i], valueWidth, -2, itemVerticalSpace, new int[]{0, currentTop, rightMargin});
            DensityUtils.layoutText(percentViews[i], valueWidth, -2, itemVerticalSpace, new int[]{0, currentTop, rightMarginForPercent});
            currentTop += itemVerticalSpace + itemHeight;
        }

		// Called last, after every child has been given its size and position.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Tab index 0 selects the total stats, 1 internal storage, and any other index external
	 * storage.
	 */
	private void updateMeter(int whichTab) {
		StorageSnapshot s = new StorageSnapshot(dataSource);
		StorageStats statsData = null;
		switch (whichTab) {
		case 0:
			statsData = s.total;
			break;
		case 1:
			statsData = s.internal;
			break;
		default:
			statsData = s.external;
			break;
		}

		Assertions.check(statsData != null, "");

		valueViews[0].setText(SizeFormatter.format(statsData.getMediaSize()));
		valueViews[1].setText(SizeFormatter.format(statsData.getAppsSize()));
		valueViews[2].setText(SizeFormatter.format(statsData.getOtherSize()));
		valueViews[3].setText(SizeFormatter.format(statsData.getAvailableSize()));

		percentViews[0].setText(formatPercent(statsData.getMediaRatio()));
		percentViews[1].setText(formatPercent(statsData.getAppsRatio()));
		percentViews[2].setText(formatPercent(statsData.getOtherRatio()));
		percentViews[3].setText(formatPercent(statsData.getAvailableRatio()));

		// colorCircle
		colorCircle.setValueText(SizeFormatter.format(statsData.getTotalSize()));
		// Only the media, apps and other sweeps are passed; no value for the available share is
		// given to the circle here.
		colorCircle.setSectors(
				toSweepAngle(statsData.getMediaRatio()),
				toSweepAngle(statsData.getAppsRatio()),
				toSweepAngle(statsData.getOtherRatio()));
	}

	private static String formatPercent(float fraction) {
		// Rounds to one decimal: 0.12345 gives 100 * 0.12345 * 10 = 123.45, rounded to 123, then
		// divided by 10.0f to 12.3 and shown as "12.3%".
		return (Math.round(100 * fraction * 10)) / 10.0f + "%";
	}

	private static float toSweepAngle(float fraction) {
		// 0.005 becomes 0.01, or 3.6 degrees; 0.0005 is below the range and gives 0.18 degrees;
		// 0.25 gives 90.
		if (fraction >= 0.001 && fraction < 0.01) {
			fraction = 0.01f; // shares between 0.1% and 1% are drawn as 1%
		}
		return fraction * 360;
	}

	@Override
	public final void onSceneShown(boolean firstAttach, EventParams args) {
		// hideContent hid the circle; the progress started here is what ScanResultAnimation waits
		// for through complete().then.
		FluxViewHelper.setVisibility(colorCircle, View.VISIBLE);
        colorCircle.playProgress();
    }
}

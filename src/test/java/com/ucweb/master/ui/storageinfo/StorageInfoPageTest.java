/*
 * Sets fixed StatFs figures for the data directory and for mounted external storage, starts
 * MainActivity with the daemon bind answered locally, and clicks the second meter. It then checks
 * the figures each tab of the storage page shows. The choreographer is paused, so frame callbacks
 * and animations advance only when the looper is idled for a duration. The test polls until the
 * fourth value no longer reads "calculating", then switches tabs and reads the values.
 */
package com.ucweb.master.ui.storageinfo;

import static com.ucweb.master.main.MainActivityTest.collect;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.view.View;

import com.ucweb.base.format.SizeFormatter;
import com.ucweb.base.util.Prefs;
import com.ucweb.master.daemon.DaemonService;
import com.ucweb.master.main.MainActivity;
import com.ucweb.master.ui.view.MeterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;

import mobi.uclean.boost.R;

@RunWith(RobolectricTestRunner.class)
public class StorageInfoPageTest
{
	/**
	 * The main page's external meter opens the storage page, whose tabs show the device storage
	 * and the external storage each with its own figures.
	 */
	@Test
	public void externalMeterOpensTheStoragePageWithATabPerStorage() throws Exception
	{
		// While paused, frames run only as idleFor moves the clock forward.
		ShadowChoreographer.setPaused(true);
		// Figures are total, free and available block counts: the data directory has 100 blocks in
		// total, with 25 free and 25 available.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 25, 25);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// External storage has 200 blocks in total, with 150 free and 150 available.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200, 150, 150);
		final Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DaemonService.class),
				new Messenger(new Handler(Looper.getMainLooper())).getBinder());
		Prefs.putBoolean("QuickSettings", "setting_anonymous_statistics", true);
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// The main page's meters: device storage, then external storage.
		final View content = activity.findViewById(android.R.id.content);
		collect(content, MeterView.class, new ArrayList<MeterView>()).get(1).performClick();
		// Advancing 1 s lets the scene switch and its animation finish before the page is looked
		// up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		final StorageInfoPage page = collect(content, StorageInfoPage.class, new ArrayList<StorageInfoPage>()).get(0);
		final String calculating = activity.getString(R.string.calculating);
		// The loop runs at most 400 rounds, each advancing 50 ms of looper time, so about 20 s of
		// looper time in all.
		for (int i = 0; i < 400 && calculating.equals(page.valueViews[3].getText().toString()); i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
		}

		final TextTabBar tabs = collect(page, TextTabBar.class, new ArrayList<TextTabBar>()).get(0);
		// The cursor comes first, then the total, device storage and external storage tabs.
		assertEquals(4, tabs.getChildCount());
		// Tab 3 is external storage.
		tabs.getChildAt(3).performClick();
		// Sizes use 4096-byte blocks: 150 × 4096 = 614,400 bytes available here, and 200 × 4096 =
		// 819,200 bytes in total in the circle.
		assertEquals(SizeFormatter.format(150 * 4096L), page.valueViews[3].getText().toString());
		assertEquals(SizeFormatter.format(200 * 4096L), page.colorCircle.getValueText().getText().toString());
		tabs.getChildAt(2).performClick();
		// The device storage tab shows 25 × 4096 = 102,400 bytes.
		assertEquals(SizeFormatter.format(25 * 4096L), page.valueViews[3].getText().toString());
	}
}

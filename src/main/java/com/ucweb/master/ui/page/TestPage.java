/*
 * Shows a white page with a padded text view under the title bar, holding the device details from
 * the DeviceInfo service.
 */
package com.ucweb.master.ui.page;

import android.content.Context;
import android.widget.TextView;

import com.ucweb.base.event.EventParams;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.utils.DeviceInfo;
import com.ucweb.ui.util.DensityUtils;

import mobi.uclean.boost.R;

/**
 * Scene 127, for testers: the device and app details that feedback emails carry.
 */
public class TestPage extends TitledPageBase
{
	private final TextView infoView;

	public TestPage(Context context)
	{
		super(context);
		setBackgroundColor(getResources().getColor(R.color.white));

		titleBar.setBackgroundColor(getResources().getColor(R.color.page_background));

		infoView = new TextView(context);
		infoView.setTextColor(getResources().getColor(R.color.primary_text_black));
		// 16 dp converted to pixels for the current screen density, the same on all four sides.
		final int padding = DensityUtils.dpToPx(16);
		infoView.setPadding(padding, padding, padding, padding);
		content.addView(infoView);
	}

	@Override
	public void onPrepare(boolean again, EventParams params)
	{
		// Set in onPrepare on every show, new entry or return, so the text is read afresh each
		// time the page appears.
		infoView.setText(ServiceLocator.get(DeviceInfo.class).getDeviceInfo());
	}
}

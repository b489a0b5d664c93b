package com.ucweb.master.ui.page;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.base.event.EventParams;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.utils.DeviceInfo;
import com.ucweb.master.ui.view.NavigationBar;
import com.ucweb.ui.util.DensityUtils;

import mobi.uclean.boost.R;

/**
 * Scene 127, for testers: the device and app details that feedback emails carry.
 */
public class TestPage extends SceneViewBase
{
	private final TextView infoView;

	public TestPage(Context context)
	{
		super(context);
		setBackgroundColor(getResources().getColor(R.color.white));
		final LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);

		final NavigationBar titleBar = new NavigationBar(context);
		titleBar.setBackgroundColor(getResources().getColor(R.color.page_background));
		titleBar.setLeftButtonListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ServiceLocator.get(SceneManager.class).goBack();
			}
		});
		content.addView(titleBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.page_top_container_height)));

		infoView = new TextView(context);
		infoView.setTextColor(getResources().getColor(R.color.primary_text_black));
		final int padding = DensityUtils.dpToPx(16);
		infoView.setPadding(padding, padding, padding, padding);
		content.addView(infoView);
		addView(content);
	}

	@Override
	public void onPrepare(boolean again, EventParams params)
	{
		infoView.setText(ServiceLocator.get(DeviceInfo.class).getDeviceInfo());
	}
}

/*
 * Shows how much memory the last boost freed, read from MemBoostRunner each time the scene is
 * entered. A back button defers to MainEntryController before going back.
 */
package com.ucweb.master.boostbox;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.base.event.EventParams;
import com.ucweb.base.format.SizeFormatter;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.main.MainEntryController;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.memboost.cleaner.running.MemBoostRunner;
import com.ucweb.master.ui.view.NavigationBar;
import com.ucweb.master.ui.page.SceneViewBase;
import com.ucweb.ui.util.DensityUtils;

import mobi.uclean.boost.R;

/**
 * The boost box's memory result (scene 121): what the last memory boost freed.
 */
public class BoostBoxMemoryResultPage extends SceneViewBase
{
	private final TextView sizeText;

	public BoostBoxMemoryResultPage(Context context)
	{
		super(context);
		setBackgroundColor(getResources().getColor(R.color.page_background));

		final NavigationBar navigationBar = new NavigationBar(context);
		navigationBar.setTitle(getResources().getString(R.string.boost_box_manage_title));
		navigationBar.setLeftButtonListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The scene manager goes back only when MainEntryController.consumePending returns
				// false.
				if (!ServiceLocator.get(MainEntryController.class).consumePending())
				{
					ServiceLocator.get(SceneManager.class).goBack();
				}
			}
		});

		sizeText = new TextView(context);
		sizeText.setTextColor(getResources().getColor(R.color.white));
		sizeText.setTextSize(48);
		sizeText.setGravity(Gravity.CENTER);

		final TextView unitText = new TextView(context);
		unitText.setText(R.string.boosted);
		unitText.setTextColor(getResources().getColor(R.color.white));
		unitText.setGravity(Gravity.CENTER);

		final LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(navigationBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.page_top_container_height)));
		final LinearLayout.LayoutParams sizeParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The 96dp top margin pushes the number down below the navigation bar.
		sizeParams.topMargin = DensityUtils.dpToPx(96);
		root.addView(sizeText, sizeParams);
		root.addView(unitText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addView(root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onSceneEnter(boolean again, EventParams params)
	{
		// The size is read on every entry rather than in the constructor, so a page created
		// earlier shows the latest boost.
		sizeText.setText(SizeFormatter.format(ServiceLocator.get(MemBoostRunner.class).getReleasedMemory(), true));
	}
}

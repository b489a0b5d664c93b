/*
 * The constructor builds the whole page on TitledPageBase's content column. It places a 96dp logo
 * 48dp below the title bar, then the app name, then the version line from App.getAppVersionName,
 * and finally a 200dp update button 32dp lower. The page keeps no state. Its only behaviour is the
 * button, which logs a manual upgrade check with About as the entry and then starts
 * UpgradeChecker.
 */
package com.ucweb.master.ui.page;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.base.app.App;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.ui.rate.ViewUtils;
import com.ucweb.master.utils.UpgradeChecker;
import com.ucweb.ui.util.DensityUtils;

import mobi.uclean.boost.R;

/**
 * Scene 13: the app's logo, name and version, and a button that checks for an update.
 */
public class AboutPage extends TitledPageBase
{
	public AboutPage(final Context context)
	{
		super(context);
		setBackgroundColor(getResources().getColor(R.color.white));
		// Centering the column's children places the fixed-size logo and button in the middle; the
		// text views also center their own text.
		content.setGravity(Gravity.CENTER_HORIZONTAL);

		titleBar.setTitle(getResources().getString(R.string.menu_about));
		// The title bar takes the page background color, so it stands out against the white page.
		titleBar.setBackgroundColor(getResources().getColor(R.color.page_background));

		final ImageView logo = new ImageView(context);
		logo.setImageResource(R.drawable.big_logo);
		final LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(96), DensityUtils.dpToPx(96));
		logoParams.topMargin = DensityUtils.dpToPx(48);
		content.addView(logo, logoParams);

		final TextView name = new TextView(context);
		name.setText(R.string.app_name);
		name.setTextSize(22);
		name.setTextColor(getResources().getColor(R.color.primary_text_black));
		name.setGravity(Gravity.CENTER_HORIZONTAL);
		content.addView(name);

		final TextView version = new TextView(context);
		version.setText(getResources().getString(R.string.about_version, App.getAppVersionName()));
		version.setTextColor(getResources().getColor(R.color.secondary_text_black));
		version.setGravity(Gravity.CENTER_HORIZONTAL);
		content.addView(version);

		final Button update = new Button(context);
		update.setText(R.string.menu_update);
		update.setTextColor(getResources().getColor(R.color.white));
		// The helper keeps the button's own padding, which setting a background drawable would
		// otherwise replace with the drawable's padding.
		ViewUtils.setBackgroundKeepPadding(update, ViewUtils.createAboutButtonDrawable());
		update.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The event is logged before the check starts, so every tap is counted, whatever
				// the check then does.
				StatReporter.logEventPairs("Upgrade.ManualCheck", "Entry", "About");
				UpgradeChecker.check(context);
			}
		});
		final LinearLayout.LayoutParams updateParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(200), LayoutParams.WRAP_CONTENT);
		updateParams.topMargin = DensityUtils.dpToPx(32);
		content.addView(update, updateParams);
	}
}

/*
 * Builds a top bar in a FrameLayout. On the left is a clickable group of a themed icon and a
 * single-line white title. On the right is a right-aligned LinearLayout that callers fill through
 * addRightView. The icon drawable comes from the ThemeHolder registered in ServiceLocator, so that
 * service must be available before construction.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.ui.rate.ViewUtils;
import com.ucweb.master.ui.theme.ThemeHolder;
import com.ucweb.ui.theme.ThemeResources;
import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.view.ProImageView;

import mobi.uclean.boost.R;

public class NavigationBar extends FrameLayout {
	private Context context;
	private ProImageView iconView;
	private TextView titleView; // 字体
	private LinearLayout leftButton;
	private LinearLayout rightContainer;

	public NavigationBar(Context context) {
		super(context);
		this.context = context;
		Resources res = this.context.getResources();
		ThemeResources themeResources = ServiceLocator.get(ThemeHolder.class);
		iconView = new ProImageView(this.context);
		iconView.setImage(themeResources.getDrawable(1425844779));

		titleView = new TextView(this.context);
		// A single line with an end ellipsis stops long titles from wrapping onto more lines.
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView
				.setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						res.getDimension(R.dimen.page_top_text_size));
		titleView.setTextColor(res.getColor(R.color.white));
		// 左边布局
		leftButton = new LinearLayout(this.context);
		// This padding lies inside the background set by setBackgroundKeepPadding at the end of
		// the constructor, so the clickable area extends past the icon and title.
		leftButton.setPadding(
				(int) res.getDimension(R.dimen.page_top_button_margin_left),
				DensityUtils.dpToPx(1), DensityUtils.dpToPx(10), DensityUtils.dpToPx(1));
		leftButton.setOrientation(LinearLayout.HORIZONTAL);
		leftButton.setGravity(Gravity.CENTER_VERTICAL);
		leftButton.addView(
				iconView,
				new LinearLayout.LayoutParams(
						(int) res.getDimension(R.dimen.page_top_button_width),
						(int) res.getDimension(R.dimen.page_top_button_height)));
		leftButton.addView(titleView, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// The gap between the icon and the title is padding on the title, not a margin.
		titleView.setPadding(
				res.getDimensionPixelOffset(R.dimen.page_top_text_margin_left), 0, 0,
				0);
		LayoutParams leftButtonParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		leftButtonParam.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		addView(leftButton, leftButtonParam);

		rightContainer = new LinearLayout(this.context);
		rightContainer.setGravity(Gravity.CENTER_VERTICAL);
		rightContainer.setPadding(
				(int) res.getDimension(R.dimen.page_top_rightx_padding), 0, 0, 0);
		// addView with rightParam below replaces these params with the same WRAP_CONTENT and
		// MATCH_PARENT sizes and right-center gravity.
		rightContainer.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER_VERTICAL | Gravity.RIGHT));
		LayoutParams rightParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rightParam.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		addView(rightContainer, rightParam);
		setBackgroundColor(context.getResources().getColor(R.color.page_background));
		// Applied last, after the padding set above.
		ViewUtils.setBackgroundKeepPadding(leftButton, ViewUtils.createRoundedDrawable());
	}

	/**
	 * The whole left group, icon and title together, receives the click.
	 */
	public void setLeftButtonListener(View.OnClickListener listener) {
		leftButton.setOnClickListener(listener);
	}

	public void setTitle(CharSequence text) {
		titleView.setText(text);
	}

	/**
	 * Views are appended left to right inside the right-aligned container, so the last one added
	 * ends nearest the right edge.
	 */
	public final void addRightView(View view) {
		rightContainer.addView(view);
	}
}

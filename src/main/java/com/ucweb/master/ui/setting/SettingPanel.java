/*
 * Provides the building blocks of the settings screen: a titled white panel that stacks rows with
 * dividers between them, a button row with an optional subtitle and an arrow icon, and a toggle
 * row with optional detail text and a check box. Sizes, paddings and text sizes come from the
 * SettingDimens service, and the two static color helpers give both row types the same title and
 * secondary text colors. A toggle row reports taps through its ToggleListener, while callers set
 * its state directly with setChecked.
 */
package com.ucweb.master.ui.setting;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.base.AppContext;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.memboost.cleaner.running.MyCheckBox;
import com.ucweb.master.ui.rate.ViewUtils;
import com.ucweb.master.ui.theme.ThemeHolder;
import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.util.Typefaces;
import com.ucweb.ui.vg.TintedDrawable;
import com.ucweb.ui.view.ProImageView;

import mobi.uclean.boost.R;

public class SettingPanel extends FrameLayout {
	
	private LinearLayout contentLayout;
	private TextView titleView;
	/**
	 * Holds the rows and the dividers addItem places between them; the title sits above it in
	 * contentLayout.
	 */
	private LinearLayout	itemContainer;
	
	public SettingPanel(Context context){
		super(context);

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER_VERTICAL);

		itemContainer = new LinearLayout(context);
		itemContainer.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams titleViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleViewLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
		
		contentLayout.addView(titleView, titleViewLayoutParams);
		contentLayout.addView(itemContainer, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(contentLayout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				
		DensityUtils.setTextSize(titleView, ServiceLocator.get(SettingDimens.class).panelTitleSize);
		titleView.setTypeface(Typefaces.header);
		
		Resources res = getResources();
		this.setBackgroundColor(res.getColor(R.color.white));
		final SettingDimens config = ServiceLocator.get(SettingDimens.class);
		// The panel pads only vertically; horizontal padding is set on the title and on each row,
		// so the dividers in itemContainer run edge to edge.
		this.setPadding(0, config.panelPaddingVertical, 0, config.panelPaddingVertical);
		titleView.setPadding(config.paddingHorizontal, 0, config.paddingHorizontal, 0);
		titleView.setTextColor(res.getColor(R.color.setting_page_accent));
	}
	
	/**
	 * Puts a LineView before every item except the first, so n items give n - 1 dividers: three
	 * items leave five children in itemContainer. Each item spans the full width and wraps its
	 * height.
	 */
	public final void addItem(View item){
		if (itemContainer.getChildCount() > 0) {
			itemContainer.addView(new LineView(getContext()));
		}
		ServiceLocator.get(SettingDimens.class);
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		itemParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
		itemContainer.addView(item, itemParams);
	}

	public final void setTitle(final CharSequence title) {
        titleView.setText(title);
    }
	
	/**
	 * Static so the nested row classes can share the colors without a panel instance; resources
	 * come from the application context.
	 */
	public static void setTitleColor(final TextView titleView) {
        titleView.setTextColor(
                AppContext.getAppContext().getResources().getColor(
                        R.color.primary_text_black));
	}
	
	public static void setScriptColor(final TextView scriptView) {
        scriptView.setTextColor(
                AppContext.getAppContext().getResources().getColor(
                        R.color.secondary_text_black));
	}
	
	/**
	 * The divider is 1 raw pixel high, since ViewGroup.LayoutParams sizes are in pixels and this
	 * one is not scaled by density.
	 */
	static public class LineView extends View 
	{
		public LineView(Context context)
		{
			super(context);
			this.setBackgroundColor(getResources().getColor(R.color.divider_bg2));
			setLayoutParams(new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.FILL_PARENT,
									1));
		}
			
	}

	/**
	 * A clickable row: a text column that takes all free width, with an arrow icon at the end.
	 */
	static public class PanelButton extends FrameLayout 
	{
		private TextView titleView, subtitleView;
		private ProImageView iconView;

		public PanelButton(Context context) 
		{
			super(context);
			Resources res = getResources();
			titleView = new TextView(context);
			subtitleView = new TextView(context);
			subtitleView.setVisibility(View.GONE);
			iconView = new ProImageView(context);
			
			// The cast requires ThemeHolder to return a TintedDrawable for this id; any other type
			// throws ClassCastException here. The arrow is then tinted with the page accent color.
			TintedDrawable vg_arrow = (TintedDrawable)ServiceLocator.get(
					ThemeHolder.class).getDrawable(1365707923);
			vg_arrow.setColor(res.getColor(R.color.setting_page_accent));
			iconView.setImage(vg_arrow);
			iconView.setPadding(0, 0, 0, 0);
			
			LinearLayout content_layout = new LinearLayout(context);
			content_layout.setOrientation(LinearLayout.HORIZONTAL);
			
			LinearLayout text_content_layout = new LinearLayout(context);
			text_content_layout.setOrientation(LinearLayout.VERTICAL);
			
			text_content_layout.addView(titleView, DensityUtils.createLinearParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
			text_content_layout.addView(subtitleView, DensityUtils.createLinearParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
			// Width 0 with weight 1 gives the text column all width left after the icon, which
			// pushes the arrow to the end of the row.
			LinearLayout.LayoutParams textParams = DensityUtils.createLinearParams(0, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
			textParams.weight = 1.0f;
			content_layout.addView(text_content_layout, textParams);
			// The icon is arrowSize tall, and its width is that size passed through
			// DensityUtils.scale with 0.6f.
			final int iconSize = ServiceLocator.get(SettingDimens.class).arrowSize;
			content_layout.addView(iconView, DensityUtils.createLinearParams(
			        DensityUtils.scale(iconSize, 0.6f), iconSize, Gravity.START | Gravity.CENTER_VERTICAL));
			
			this.addView(content_layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
			
			DensityUtils.setTextSize(titleView, ServiceLocator.get(SettingDimens.class).itemTitleSize);
			DensityUtils.setTextSize(subtitleView, ServiceLocator.get(SettingDimens.class).itemDetailSize);
			titleView.setTypeface(Typefaces.primary);
			subtitleView.setTypeface(Typefaces.secondary);
			SettingPanel.setTitleColor(titleView);
	        SettingPanel.setScriptColor(subtitleView);
			
			final SettingDimens config = ServiceLocator.get(SettingDimens.class);
			this.setPadding(config.paddingHorizontal, config.itemPaddingVertical, config.paddingHorizontal, config.itemPaddingVertical);
			this.setBackgroundDrawable(ViewUtils.createTransparentPressedDrawable());
		}
		
		public final void setTitle(final CharSequence title)
		{
			this.titleView.setText(title);
		}
		
		/**
		 * The subtitle starts GONE and becomes visible only for non-empty text; a later empty
		 * value clears the text but leaves the view VISIBLE.
		 */
		public final void setSubtitle(final String subtitle)
		{
			subtitleView.setText(subtitle);
			if (!TextUtils.isEmpty(subtitle)) {
			    subtitleView.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * A row with a title, optional detail text and a check box at the end, where the whole row is
	 * the click target.
	 */
	static public class ScriptToggleItem extends FrameLayout {
		
		private LinearLayout rowLayout;
		private TextView titleView;
		private TextView detailView;
		/**
		 * Package-private and read by both the click handler and setChecked; its checked state is
		 * the row's only copy of the value.
		 */
		MyCheckBox checkBox;
		/**
		 * Null until setListener is called; a click without a listener still flips the box.
		 */
		ToggleListener listener;
		
		public ScriptToggleItem(Context context){
			super(context);

			Resources res = getResources();

			titleView = new TextView(context);
			titleView.setGravity(Gravity.CENTER_VERTICAL);

			detailView = new TextView(context);
			detailView.setGravity(Gravity.CENTER_VERTICAL);
			detailView.setVisibility(View.GONE);

			checkBox = new MyCheckBox(context);
			checkBox.setColor(res.getColor(R.color.setting_page_accent));
			

			rowLayout = new LinearLayout(context);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			LinearLayout contentLayout = new LinearLayout(context);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			
			
			LinearLayout.LayoutParams titleViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			titleViewLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
			contentLayout.addView(titleView, titleViewLayoutParams);
			
			LinearLayout.LayoutParams scriptViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			scriptViewLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
			contentLayout.addView(detailView, scriptViewLayoutParams);
			
			// Width 0 with weight 1 lets the text column fill the space left beside the fixed-size
			// check box.
			LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			contentParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
			contentParams.weight = 1;
			rowLayout.addView(contentLayout, contentParams);

			final SettingDimens config = ServiceLocator.get(SettingDimens.class);
			// The check box is a square of checkBoxSize on both sides.
			LinearLayout.LayoutParams btnParams0 = new LinearLayout.LayoutParams(config.checkBoxSize, config.checkBoxSize);
			btnParams0.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
			rowLayout.addView(checkBox, btnParams0);

			this.addView(rowLayout);
			this.setBackgroundColor(res.getColor(R.color.white));
			DensityUtils.setTextSize(titleView, ServiceLocator.get(SettingDimens.class).itemTitleSize);
			DensityUtils.setTextSize(detailView, ServiceLocator.get(SettingDimens.class).itemDetailSize);
			titleView.setTypeface(Typefaces.primary);
			detailView.setTypeface(Typefaces.secondary);
			
			SettingPanel.setTitleColor(titleView);
	        SettingPanel.setScriptColor(detailView);
			
			this.setPadding(config.paddingHorizontal, config.itemPaddingVertical, config.paddingHorizontal, config.itemPaddingVertical);
			
			// Flips the box first, then passes the new state on: a box showing false becomes true
			// and onToggle(true) is called.
			this.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					checkBox.setChecked(!checkBox.isChecked());
					if (listener != null) {
						listener.onToggle(checkBox.isChecked());
					}
				}
			});
		}
		
		public final void setTitle(final String title)
		{
			titleView.setText(title);
		}
		
		/**
		 * Follows the same visibility rule as PanelButton.setSubtitle: shown only once non-empty
		 * text is set.
		 */
		public final void setDetail(final String script)
		{		
			detailView.setText(script);
			if (!TextUtils.isEmpty(script)) {
			    detailView.setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * Only moves the check box; the ToggleListener is not called, so callers can restore saved
		 * state without writing it back.
		 */
		public final void setChecked(boolean isChecked) {
			checkBox.setChecked(isChecked);
		}
		
		public final void underlineTitle()
		{
			titleView.getPaint().setUnderlineText(true);
		}
		
		/**
		 * Exposed so a caller can attach its own click handler to the title; a clickable title
		 * then takes taps on its own area instead of the row.
		 */
		public final TextView getTitleView(){
		    return titleView;
		}
		
		public final void setListener(ToggleListener listener){
			this.listener = listener;
		}
	}
}

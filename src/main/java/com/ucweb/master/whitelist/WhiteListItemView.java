package com.ucweb.master.whitelist;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.base.event.listener.EventListener;
import com.ucweb.master.memboost.cleaner.running.MyCheckBox;
import com.ucweb.master.model.WhiteListEntry;
import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.flux.anim.easing.Easing;
import com.ucweb.ui.flux.anim.FluxAnimation;
import com.ucweb.ui.flux.anim.FluxAnimator;
import com.ucweb.ui.flux.anim.FluxAnimationListener;
import com.ucweb.ui.flux.anim.FluxAnimationSet;
import com.ucweb.ui.flux.util.compat.FrameLayoutCompat;

import mobi.uclean.boost.R;

/**
 * A list row with an icon, a title and a check box. Its height comes from the screen height, not
 * from the parent.
 */
public class WhiteListItemView extends FrameLayoutCompat {
	private ImageView icon;
	TextView title;
	private MyCheckBox checkBox;
	private int currentTextColor = 0xFF;
	
	public WhiteListItemView(Context context) {
		super(context);
		LinearLayout contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.HORIZONTAL);
		
		// add icon
		{
			icon = new ImageView(context);
			icon.setLayoutParams(DensityUtils.createLinearParams(0, 0, Gravity.CENTER_VERTICAL | Gravity.START, 0));
		}
		
		// add title
		{
			title = new TextView(context);
			title.setLayoutParams(DensityUtils.createLinearParams(0, 0, Gravity.CENTER_VERTICAL | Gravity.START, 0));
		}
		// add checkbox
		{
			checkBox = new MyCheckBox(context);
			checkBox.setLayoutParams(DensityUtils.createLinearParams(0, 0, Gravity.CENTER_VERTICAL | Gravity.START, 0));
		}
		contentView.addView(icon);
		contentView.addView(title);
		contentView.addView(checkBox);
		
		// set height
		itemHeight = DensityUtils.scale(getResources().getDisplayMetrics().heightPixels, 0.11f);
		// itemHeight is the screen height scaled by 0.11, and every size set in onMeasure derives
		// from it.
		contentView.setLayoutParams(DensityUtils.createParams(LayoutParams.MATCH_PARENT, itemHeight));
		addView(contentView);
		
		Resources resources = context.getResources();
		
		// set title attr
		title.setSingleLine(true);
		title.setEllipsize(TextUtils.TruncateAt.END);
		currentTextColor = resources.getColor(R.color.primary_textcolor);
		title.setTextColor(currentTextColor);
		checkBox.setColor(resources.getColor(R.color.setting_page_accent));
	}
	
	boolean animating = false;
	private int itemHeight;
	
	/**
	 * Fades the title between the primary and secondary text colours over 200 ms. While the fade
	 * runs, animating stops updateTextColor from setting a colour over it.
	 */
	private EventListener<WhiteListEntry, Boolean> selectListener = new EventListener<WhiteListEntry, Boolean>() {
		
		@Override
		public void onEvent(WhiteListEntry white, int index, Boolean newValue) {
			String info = "onSelectEvent: " + white;
			
			// switch color
			Resources resources = getResources();
			int color = newValue ? resources.getColor(R.color.primary_textcolor)
					: resources.getColor(R.color.secondary_textcolor);
			currentTextColor = color;
			// start animation
			FluxAnimationSet.together(new FluxAnimator[] { FluxAnimator.of(2, title).colorTo(color) })
					.setDuration(200).setInterpolator(Easing.create(8.0F)).addListener(new FluxAnimationListener() {
				
				@Override
				public void onAnimationStart(FluxAnimation animator) {
					animating = true;
				}
				
				@Override
				public void onAnimationEnd(FluxAnimation animator, boolean canceled) {
					animating = false;
				}
			}).start();
		}
	};
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
		
		int width;
		int padding;
		// icon params
		{
			// The icon is square and `padding` holds its side. The leftover row height is split
			// evenly above and below as `margin`, and the same margin is used before and after it
			// horizontally.
			int size = itemHeight;
			padding = DensityUtils.scale(size, 0.7f);
			int margin = ((size - padding) / 2);
			DensityUtils.layout(icon, padding, padding, new int[] { margin, 0, margin });
			width = availableWidth - (margin * 2) - padding;
		}
		
		int titleHeight;
		int margin;
		// checkbox params
		{
			int size = DensityUtils.scale(itemHeight, 0.32f);
			
			margin = ((itemHeight - size) / 2);
			DensityUtils.layout(checkBox, size, size, new int[] { margin, 0, margin });
			// After the icon and the check box with their margins are subtracted, what remains of
			// the measured width goes to the title.
			width = width - size - (margin * 2);
		}
		
		// title params
		{
			titleHeight = DensityUtils.scale(itemHeight, 0.3f);
			
			// The font size is derived from the title height, not from the row height.
			int fontSize = DensityUtils.scale(titleHeight, 1.3f);
			DensityUtils.layoutText(title, titleHeight, width, fontSize, new int[0]);
		}
		
		// The child params above are set first so that this measure pass already uses them.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public final ImageView getIcon() {
		return icon;
	}
	
	public final TextView getTitle() {
		return title;
	}
	
	public final MyCheckBox getCheckBox() {
		return checkBox;
	}
	
	public final EventListener<WhiteListEntry, Boolean> getSelectListener() {
		return selectListener;
	}
	
	public final void updateTextColor(boolean selected) {
		// A running fade owns the title colour, so a selection refresh during it is ignored.
		if (!animating) {
			Resources resources = getResources();
			
			int color;
			if (selected)
				color = resources.getColor(R.color.primary_textcolor);
			else
				color = resources.getColor(R.color.secondary_textcolor);
			String info = "update text color to : " + color + " and origin is " + currentTextColor;
			// The title colour is set only when it changes, which avoids redundant text redraws.
			if (currentTextColor != color) {
				title.setTextColor(color);
				currentTextColor = color;
			}
		}
	}
}

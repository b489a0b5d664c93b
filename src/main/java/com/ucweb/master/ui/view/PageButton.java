/*
 * Styles a Button with a height from resources, white text and a pressed-state background from
 * ViewUtils. setEnabled reapplies both the text color and the background to match the state: white
 * text on the normal/pressed colors when enabled, and gray text on a flat gray background when
 * disabled.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.Button;

import com.ucweb.master.ui.rate.ViewUtils;
import com.ucweb.ui.shape.RoundRectShape;

import mobi.uclean.boost.R;

public class PageButton extends Button {

	public PageButton(Context context) {
		super(context);
		this.setHeight(this.getResources().getDimensionPixelSize(
				R.dimen.page_button_height));
		this.setTextColor(getResources().getColor(R.color.white));
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources()
				.getDimensionPixelSize(R.dimen.page_button_text_size));
		ViewUtils.setBackgroundKeepPadding(this,
				ViewUtils.createPressedDrawable(R.color.button_normal,
						R.color.button_pressed));
	}

	/**
	 * No effect unless the background is a RoundRectShape. left is passed as both radii and top
	 * is not used.
	 */
	public void setRadius(int left, int top) {
		if (getBackground() != null
				&& getBackground() instanceof RoundRectShape) {
			((RoundRectShape) getBackground()).setRadii(left, left);
		}
	}

	@Override
	public void setEnabled(boolean enable) {
		// super runs first, so the enabled state is set before the colors change.
		super.setEnabled(enable);
		Resources res = getResources();
		setTextColor(enable ? res.getColor(R.color.white) : Color.GRAY);
		// A new drawable is built on every call, so repeated calls replace the background each
		// time.
		if (enable) {
			ViewUtils.setBackgroundKeepPadding(this,
					ViewUtils.createPressedDrawable(R.color.button_normal,
							R.color.button_pressed));
		} else {
			ViewUtils.setBackgroundKeepPadding(this,
					ViewUtils.createPressedDrawable(R.color.gray, R.color.gray));
		}
	}
}

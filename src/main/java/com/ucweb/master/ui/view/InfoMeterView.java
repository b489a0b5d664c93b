/*
 * Stacks a MeterView above a centered white text line in a vertical LinearLayout, and forwards
 * styling and progress calls to the meter. Each setProgress call animates the meter and then shows
 * or clears a warning icon on the text, depending on whether the value reached the threshold.
 * onMeasure forces the meter into a square sized from the available space, then sizes the whole
 * view from that square plus the text's natural height.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.ui.util.DensityUtils;

import mobi.uclean.boost.R;

public class InfoMeterView extends LinearLayout {

	private Context context;
	private MeterView meterView;
	private Drawable warningIcon;
	private TextView infoText; // 第一行字体
	/**
	 * Progress values at or above this show the warning icon. It defaults to 100, and only
	 * non-negative values replace it.
	 */
	private int warningThreshold = 100;

	public InfoMeterView(Context context) {
		super(context);
		this.context = context;
		this.setOrientation(VERTICAL);
		meterView = new MeterView(this.context);
		infoText = new TextView(this.context);
		addView(meterView);
		// -2 is WRAP_CONTENT for both dimensions, so the text takes its own size.
		addView(infoText, -2, -2);
		warningIcon = this.context.getResources().getDrawable(R.drawable.warning);
		// setCompoundDrawables uses these bounds as they are, so they must be set before
		// updateWarningIcon shows the icon.
		warningIcon.setBounds(0, 0, DensityUtils.dpToPx(14), DensityUtils.dpToPx(14));
		infoText.setTextColor(this.getResources().getColor(R.color.white));
		float textSize = this.getResources().getDimension(R.dimen.title_text_size_big);
		infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		infoText.setGravity(Gravity.CENTER);
	}

	public void setWarningThreashold(int value) {
		// Negative values are ignored and the previous threshold stays.
		if (value >= 0) {
			warningThreshold = value;
		}
	}

	public void setTipText(CharSequence tip) {
		meterView.setTipText(tip);
	}

	public void setBackgroundRadiusWidth(int value) {
		meterView.setBackgroundRadiusWidth(value);
	}

	public void setBackgroundRadiusColor(int color) {
		meterView.setBackgroundRadiusColor(color);
	}

	public void setProgressColor(int color) {
		meterView.setProgressColor(color);
	}

	public void setProgressRadiusWidth(int value) {
		meterView.setProgressRadiusWidth(value);
	}

	public void setProgress(int value) {
		// The meter always animates, but the icon is decided from the target value, not the
		// animated one. With the default threshold of 100, setProgress(100) shows the icon and 99
		// clears it.
		meterView.setProgress(value, true);
		if (value >= warningThreshold) {
			updateWarningIcon(true);
		} else {
			updateWarningIcon(false);
		}
	}

	private void updateWarningIcon(boolean isShow) {
		if (isShow) {
			infoText.setCompoundDrawables(warningIcon, null, null, null);
			infoText.setCompoundDrawablePadding(DensityUtils.dpToPx(3));
		} else {
			// Passing 0 for all four clears every compound drawable, including the warning icon.
			infoText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	public void setInfoText(CharSequence infoMsg) {
		infoText.setText(infoMsg);
	}

	public void setInfoTextSize(int size) {
		infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
		// 设置meter, 根据maxWidth和maxHeight, 得出宽高都不超过maxWidth, maxHeight的实际距离
		int actualMeterLength = Math.min(maxWidth, maxHeight == 0 ? maxWidth : maxHeight);
		// The square side is the smaller of the two spec sizes, and only the width counts when the
		// height spec is 0: 300x0 gives 300px, and 300x200 gives 200px. These params are changed
		// in place before super.onMeasure measures the children with them.
		LinearLayout.LayoutParams meterParams = (LinearLayout.LayoutParams) meterView.getLayoutParams();
		meterParams.width = actualMeterLength;
		meterParams.height = actualMeterLength;
		meterParams.bottomMargin = DensityUtils.dpToPx(10);

		LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) infoText.getLayoutParams();
		textParams.gravity = Gravity.CENTER_HORIZONTAL;

		// 这里预先调用measure来计算 wrap-content 的大小
		int width = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.UNSPECIFIED);
		int height = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.UNSPECIFIED);
		// UNSPECIFIED specs let the text report its unconstrained height, which is added to the
		// final height below.
		infoText.measure(width, height);
		int infoHeight = infoText.getMeasuredHeight();

		// super.onMeasure measures the children with the updated params, and its own dimension
		// result is then replaced by setMeasuredDimension.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int infoWidth = getPaddingLeft() + maxWidth + getPaddingRight();
		// The height is the padding plus maxWidth, the 10dp meter bottom margin and the text
		// height. For example, maxWidth 300, a 40px text, a 30px 10dp and no padding give 370.
		int infoHeighht = getPaddingTop() + maxWidth + DensityUtils.dpToPx(10) + infoHeight + getPaddingBottom();
		setMeasuredDimension(infoWidth, infoHeighht);
	}

	public void setClockWise(boolean b) {
		meterView.setClockWise(b);
	}
}

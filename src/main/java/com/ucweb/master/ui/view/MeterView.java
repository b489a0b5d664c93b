/*
 * Draws a circular progress meter: a CircleProgressView behind a centered number with a percent
 * sign, followed by size-info and brand lines, all stacked in a FrameLayoutCompat. The circle
 * receives the progress value multiplied by 100. setProgress either sets it directly or animates
 * it from 0 over 1500 ms while updating the number text. onMeasure rescales every text and
 * recomputes each child's size and top offset from the view's own width and height before the
 * normal measure pass. Touches shrink the view slightly on press and restore it on release or
 * cancel.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.ui.flux.anim.FluxAnimation;
import com.ucweb.ui.flux.anim.FluxAnimationListener;
import com.ucweb.ui.flux.anim.FluxValueAnimator;
import com.ucweb.ui.flux.anim.easing.Easing;
import com.ucweb.ui.flux.view.FluxViewHelper;
import com.ucweb.ui.flux.util.compat.FrameLayoutCompat;
import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.util.Typefaces;

import mobi.uclean.boost.R;

public class MeterView extends FrameLayoutCompat {

	CircleProgressView progressView;
	TextView progressText;
	private int progress;
	private Context context;
	private TextView tipView;
	private LinearLayout progressTextLayout;
	private TextView brandView;
	private TextView percentText;
	private TextView sizeInfoView;
	private FluxValueAnimator animator;
	/**
	 * Forwarded to progressView in the constructor and by setClockWise.
	 */
	private boolean clockwise = true;

	public MeterView(Context context) {
		super(context);
		this.context = context;
		Resources res = this.getResources();
		final int whiteColor0 = res.getColor(R.color.dim_white);
		final int whiteColor1 = res.getColor(R.color.white);

		progressView = new CircleProgressView(this.context);
		progressView.setClockwise(clockwise);
		// Starts with params from createParams(0, 0). onMeasure passes the view's measured size to
		// DensityUtils.layout for it.
		FrameLayout.LayoutParams progrssParam = DensityUtils.createParams(0, 0);
		progressView.setLayoutParams(progrssParam);
		
		tipView = new TextView(this.context);
		tipView.setVisibility(View.INVISIBLE);

		progressText = new TextView(this.context);
		// The number and the percent sign sit side by side in progressTextLayout, and only the
		// number changes as progress updates.
		progressText.setText("0");
		progressText.setTextColor(whiteColor1);
		progressText.setTypeface(Typefaces.title);
		percentText = new TextView(this.context);
		percentText.setText("%");
		percentText.setTextColor(whiteColor1);
		percentText.setTypeface(Typefaces.title);

		progressTextLayout = new LinearLayout(this.context);
		progressTextLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams textLayoutParam = DensityUtils.createParams(0, 0);
		textLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
		progressTextLayout.setLayoutParams(textLayoutParam);
		progressTextLayout.addView(progressText, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		progressTextLayout.addView(percentText, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		sizeInfoView = new TextView(context);
		LayoutParams sizeInfoTextParam = DensityUtils.createParams(0, 0);
		sizeInfoTextParam.gravity = Gravity.CENTER_HORIZONTAL;
		sizeInfoView.setLayoutParams(sizeInfoTextParam);
		sizeInfoView.setTextColor(whiteColor0);
		sizeInfoView.setTypeface(Typefaces.secondary);
		brandView = new TextView(context);
		LayoutParams brandParam = DensityUtils.createParams(0, 0);
		brandParam.gravity = Gravity.CENTER_HORIZONTAL;

		brandView.setLayoutParams(brandParam);
		brandView.setTextColor(whiteColor0);
		brandView.setTypeface(Typefaces.secondary);

		addView(progressView);
		addView(progressTextLayout);
		addView(sizeInfoView);
		addView(brandView);
	}

	public void setBrandText(String brand) {
		brandView.setText(brand);
	}

	public void setSizeInfo(String sizeInfo) {
		sizeInfoView.setText(sizeInfo);
	}

	public void setTipText(CharSequence tip) {
		tipView.setVisibility(View.VISIBLE);
		tipView.setText(tip);
	}

	public void setBackgroundRadiusWidth(int value) {
		progressView.setBackgroundRadiusWidth(value);
	}

	public void setBackgroundRadiusColor(int color) {
		progressView.setBackgroundRadiusColor(color);
	}

	public void setProgressColor(int color) {
		progressView.setProgressColor(color);
	}

	public void setProgressRadiusWidth(float value) {
		progressView.setProgressRadiusWidth(value);
	}

	public void setProgress(int value) {
		setProgress(value, true);
	}

	public void setProgress(int value, boolean isAnim) {
		// progress keeps the target value. The displayed number comes from either the animation or
		// the direct branch.
		progress = value;
		if (!isAnim) {
			progressText.setText("" + value);
			// value * 100 * 100 / 100 equals value * 100, so 42 gives 4200, the same scale the
			// animation ends at.
			progressView.setProgress(value * 100 * 100 / 100);
		} else {
			// Each call builds a new animator starting from 0, stores it in the field and starts
			// it. For 42, values run from 0 to 4200 over 1500 ms, and an update value of 2150
			// shows "21" and sets the circle to 2150.
			animator = FluxValueAnimator.create()
				.from(0)
				.to(value * 100)
				.duration(1500)
				.setEasing(Easing.withFactor(5.5f))
				.addListener(new FluxAnimationListener() {
					@Override
					public final void onUpdate(FluxAnimation animation) {
						int r = (int) ((FluxValueAnimator)animation).getIntValue();
						// Integer division drops the last two digits, so the text shows a whole
						// percent.
						String cur = "" + (int) (r / 100);
						progressText.setText(cur);
						progressView.setProgress(r);
					}
				});
			animator.start();
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		DensityUtils.layout(progressView, width, height);

		// progress text
		int progressTextSize = (int) (width * 0.40f);
		// Text sizes scale with the view: for a width of 300, the number is 120px and the percent
		// sign is 45px.
		progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, progressTextSize);
		int percentSize = (int) (width * 0.15);
		percentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, percentSize);

		int progressTextHeight = DensityUtils.scale(progressTextSize, 1.1f);
		// The number row starts a quarter of the way into the height left over after the number's
		// line height.
		int progressTextTopMargin = (height - progressTextHeight) / 4;
		DensityUtils.layout(progressTextLayout, LayoutParams.WRAP_CONTENT, progressTextHeight, 0, progressTextTopMargin);

		// brand and size info
		int sizeInfoWidth = DensityUtils.scale(width, 0.07f);
		int sizeInfoTextSize = sizeInfoWidth;
		int sizeInfoHeight = DensityUtils.scale(sizeInfoTextSize, 1.3f);

		int brandWidth = DensityUtils.scale(width, 0.08f);
		int brandTextSize = brandWidth;
		int brandHeight = DensityUtils.scale(brandTextSize, 1.3f);

		int leaveSpace = 0;
		// offset is one fifth of the height left below the number row and both text lines. The
		// size line sits one offset below the number row, and the brand sits directly under the
		// size line.
		int offset = (height - progressTextTopMargin - progressTextHeight
				- sizeInfoHeight - brandHeight - leaveSpace) / 5;
		DensityUtils.layoutText(sizeInfoView, sizeInfoWidth, LayoutParams.WRAP_CONTENT, sizeInfoHeight, 0,
				progressTextTopMargin + progressTextHeight + offset);

		DensityUtils.layoutText(brandView, brandWidth, LayoutParams.WRAP_CONTENT, brandHeight, 0, progressTextTopMargin
				+ progressTextHeight + offset + sizeInfoHeight + leaveSpace);

		// The children get their params from the layout calls above before super measures them.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setClockWise(boolean b) {
		clockwise = b;
		progressView.setClockwise(clockwise);
	}

	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		// Only the scale feedback is added here. The event still goes to the superclass, and its
		// result is returned.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Shrinks to 98% on press. UP and CANCEL both restore 100%, so an aborted touch does
			// not leave the view shrunk.
			FluxViewHelper.of(this).scaleTo(0.98f);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			FluxViewHelper.of(this).scaleTo(1.00f);
			break;
		}
		return super.onTouchEvent(event);
	}

}

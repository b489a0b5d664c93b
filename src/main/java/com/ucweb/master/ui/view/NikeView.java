/*
 * Overlays the page_check image, centered, on a CircleProgressView in a FrameLayout, and forwards
 * background and circle styling to the progress view. onMeasure resizes the image from the smaller
 * of the two spec sizes before the normal measure pass.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.ucweb.ui.view.ProImageView;

import mobi.uclean.boost.R;

public class NikeView extends FrameLayout {

	private Context context;
	private ProImageView imageView;
	private CircleProgressView progressView;

	public NikeView(Context context) {
		super(context);
		this.context = context;
		Resources res = getResources();
		imageView = new ProImageView(this.context);
		imageView.setImage(res.getDrawable(R.drawable.page_check));
		progressView = new CircleProgressView(this.context);
		addView(progressView);
		// The image is added after the circle, so it draws on top.
		addView(imageView);
	}

	public void setGroundingColor(int color) {// 背景色
		progressView.setGroundingColor(color);
	}

	public void setCircleWidth(int value) {// 圆圈宽度
		progressView.setBackgroundRadiusWidth(value);
	}

	public void setCicleColor(int color) {// 圆圈颜色
		progressView.setBackgroundRadiusColor(color);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int len = Math.min(width, height);
		LayoutParams imageLayout = (LayoutParams) imageView.getLayoutParams();
		// getImage() is expected to return the drawable set in the constructor. Its intrinsic size
		// supplies only the aspect ratio.
		int wid = imageView.getImage().getIntrinsicWidth();
		int hei = imageView.getImage().getIntrinsicHeight();
		// Width is 35% of the shorter side: a 200px side gives 70px. The height keeps the image's
		// aspect ratio.
		imageLayout.width = (int) (len * 0.35f);
		imageLayout.height = (int) (imageLayout.width * hei * 1.0f / wid);
		// Centers the resized image over the circle, which keeps its own params.
		imageLayout.gravity = Gravity.CENTER;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}

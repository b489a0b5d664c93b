/*
 * setImage swaps the drawable and its callback, onMeasure wraps its intrinsic size plus padding,
 * and onDraw sets its bounds to the padded box, fitted when keepAspect is on, on every draw. The
 * three overrides at the end keep the image's callback, drawable state and state jumps in line
 * with the view, as an ImageView does for its drawable.
 */
package com.ucweb.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that draws one image inside its padding. The image fills that box unless the default
 * style is set, which keeps the image's aspect ratio and centres it, as an ImageView does.
 */
public class ProImageView extends View
{
	private Drawable image;
	private boolean keepAspect;

	public ProImageView(Context context)
	{
		super(context);
	}

	public ProImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Shows the image, or nothing for null.
	 */
	public final void setImage(Drawable image)
	{
		if (this.image == image)
		{
			return;
		}

		// The old image is detached so its invalidations and scheduled frames no longer reach this
		// view.
		if (this.image != null)
		{
			this.image.setCallback(null);
			unscheduleDrawable(this.image);
		}

		this.image = image;
		if (image != null)
		{
			// The callback lets the image redraw this view and schedule animation frames;
			// verifyDrawable accepts it.
			image.setCallback(this);
			if (image.isStateful())
			{
				image.setState(getDrawableState());
			}
		}

		// A new image may have another intrinsic size, so the view measures again as well as
		// redrawing.
		requestLayout();
		invalidate();
	}

	public final Drawable getImage()
	{
		return image;
	}

	/**
	 * Fits the image into the padded box keeping its aspect ratio, centred.
	 */
	public final void setDefaultStyle()
	{
		keepAspect = true;
		// Only drawing changes; the measured size does not depend on the style.
		invalidate();
	}

	/**
	 * The same padding on every side, between the view's edge and the image.
	 */
	public final void setContentPadding(int padding)
	{
		setPadding(padding, padding, padding, padding);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Without a fixed size the view wraps the image's own size plus the padding.
		int width = image != null ? Math.max(image.getIntrinsicWidth(), 0) : 0;
		// An image without an intrinsic size reports -1, counted as 0.
		int height = image != null ? Math.max(image.getIntrinsicHeight(), 0) : 0;
		width += getPaddingLeft() + getPaddingRight();
		height += getPaddingTop() + getPaddingBottom();
		// resolveSize gives an exact spec its own size and caps the wish at an at-most spec; a 48
		// × 48 image with padding 8 asks for 64 × 64.
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (image == null)
		{
			return;
		}

		int left = getPaddingLeft();
		int top = getPaddingTop();
		int width = getWidth() - left - getPaddingRight();
		int height = getHeight() - top - getPaddingBottom();
		// Padding as wide or high as the view leaves no box to draw in.
		if (width <= 0 || height <= 0)
		{
			return;
		}

		int imageWidth = image.getIntrinsicWidth();
		int imageHeight = image.getIntrinsicHeight();
		if (keepAspect && imageWidth > 0 && imageHeight > 0)
		{
			// The smaller of the two scales fits both sides. For example, 40 x 20 in 100 x 100
			// becomes 100 x 50, 25 from the top.
			float scale = Math.min(width / (float) imageWidth, height / (float) imageHeight);
			int fitWidth = Math.round(imageWidth * scale);
			int fitHeight = Math.round(imageHeight * scale);
			// Integer halving puts an odd leftover pixel after the image.
			left += (width - fitWidth) / 2;
			top += (height - fitHeight) / 2;
			width = fitWidth;
			height = fitHeight;
		}

		// Bounds are set on every draw, so a resize or padding change needs no extra step; without
		// keepAspect, or with no intrinsic size, the image is stretched over the whole box.
		image.setBounds(left, top, left + width, top + height);
		image.draw(canvas);
	}

	@Override
	protected boolean verifyDrawable(Drawable who)
	{
		return who == image || super.verifyDrawable(who);
	}

	@Override
	protected void drawableStateChanged()
	{
		super.drawableStateChanged();
		// setState returns true only when the image's look changed, so a redraw follows only then.
		if (image != null && image.isStateful() && image.setState(getDrawableState()))
		{
			invalidate();
		}
	}

	@Override
	public void jumpDrawablesToCurrentState()
	{
		super.jumpDrawablesToCurrentState();
		if (image != null)
		{
			image.jumpToCurrentState();
		}
	}
}

/*
 * The converters read the display metrics of the app's resources on each call, so they follow a
 * density or font-scale change. The param builders make new FrameLayout or LinearLayout params,
 * and margins always pass through applyMargins and margin, which fill in the missing sides. layout
 * and setMargins edit a view's own params and set them again so the view lays out afresh.
 */
package com.ucweb.ui.util;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.base.AppContext;

/**
 * Sizes and layout params for views that lay out their children in code. Sizes are pixels, derived
 * from the screen density or as a ratio of another size. Margins are given as left, top, right,
 * bottom; missing ones are 0.
 */
public final class DensityUtils
{
	/** Ring stroke of a circular progress, as a ratio of its size. */
	private static final float RING_STROKE_RATIO = 0.055f;

	/** Both sides match the parent. Meant for a single addView call. */
	public static final FrameLayout.LayoutParams MATCH_PARENT_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	private DensityUtils()
	{
	}

	/**
	 * The given part of a size, rounded toward zero. For example, 250 and 0.35 give 87.
	 */
	public static int scale(int size, float ratio)
	{
		return (int) (size * ratio);
	}

	/**
	 * Density-independent pixels in pixels, unrounded.
	 */
	public static float dp(float dp)
	{
		// Multiplies by the screen density: at density 2.0, 1.5 dp is 3.0 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics());
	}

	/**
	 * Density-independent pixels in whole pixels, rounded to the nearest.
	 */
	public static int dpToPx(float dp)
	{
		// At density 1.5, 1.25 dp is 1.875 px, which rounds to 2.
		return Math.round(dp(dp));
	}

	/**
	 * Scaled pixels (text sizes, following the user's font scale) in whole pixels.
	 */
	public static int spToPx(float sp)
	{
		// Uses the scaled density, so a larger font setting gives more pixels for the same sp.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics()));
	}

	/**
	 * The inset that keeps a progress ring's stroke inside a circle of the given size: half the
	 * stroke width.
	 */
	public static float insetFor(int size)
	{
		// For size 120: 120 × 0.055 is 6.6, truncated to 6, halved to 3.0.
		return scale(size, RING_STROKE_RATIO) / 2f;
	}

	public static FrameLayout.LayoutParams createParams(int width, int height)
	{
		return new FrameLayout.LayoutParams(width, height);
	}

	public static FrameLayout.LayoutParams createGravityParams(int width, int height, int gravity,
			int... margins)
	{
		// For example, margins 8 and 4 give left 8 and top 4, with right and bottom 0.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, gravity);
		applyMargins(params, margins);
		return params;
	}

	public static LinearLayout.LayoutParams createLinearParams(int width, int height, int gravity)
	{
		// Weight 0 leaves the size to width and height alone.
		return createLinearParams(width, height, gravity, 0f);
	}

	public static LinearLayout.LayoutParams createLinearParams(int width, int height, int gravity,
			float weight)
	{
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height, weight);
		params.gravity = gravity;
		return params;
	}

	/**
	 * Gives the view new frame params of the given size.
	 */
	public static void initLayout(View view, int width, int height)
	{
		view.setLayoutParams(createParams(width, height));
	}

	public static void initLayoutWithGravity(View view, int width, int height, int gravity)
	{
		// No margins are passed, so all four are 0.
		view.setLayoutParams(createGravityParams(width, height, gravity));
	}

	/**
	 * Sets the size and margins in the view's current params, keeping their type. A view without
	 * params gets frame params.
	 */
	public static void layout(View view, int width, int height, int... margins)
	{
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null)
		{
			// Fresh params take the size and margins set below.
			params = createParams(width, height);
		}

		params.width = width;
		params.height = height;
		// Params that carry no margins keep the size change and drop the margins.
		applyMargins(params, margins);
		// Setting the params again, even the same object, makes the view request a new layout.
		view.setLayoutParams(params);
	}

	/**
	 * Like layout, and sets the text size in pixels first.
	 */
	public static void layoutText(TextView view, int textSize, int width, int height, int... margins)
	{
		setTextSize(view, textSize);
		layout(view, width, height, margins);
	}

	/**
	 * Sets the margins only; the size stays.
	 */
	public static void setMargins(View view, int... margins)
	{
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params != null)
		{
			// Missing margins become 0, so this overwrites all four sides.
			applyMargins(params, margins);
			view.setLayoutParams(params);
		}
	}

	/**
	 * Text size in pixels.
	 */
	public static void setTextSize(TextView view, float size)
	{
		// Pixels rather than sp, so density and font scale are not applied a second time.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	/**
	 * The bounds of the view's text drawn with its current paint.
	 */
	public static Rect measureText(TextView view)
	{
		Rect bounds = new Rect();
		String text = String.valueOf(view.getText());
		// The bounds are relative to the baseline origin, so top is usually negative.
		view.getPaint().getTextBounds(text, 0, text.length(), bounds);
		return bounds;
	}

	private static void applyMargins(ViewGroup.LayoutParams params, int[] margins)
	{
		if (params instanceof ViewGroup.MarginLayoutParams)
		{
			((ViewGroup.MarginLayoutParams) params).setMargins(
					margin(margins, 0), margin(margins, 1), margin(margins, 2), margin(margins, 3));
		}
	}

	private static int margin(int[] margins, int index)
	{
		// A null array or a short one gives 0 for the missing sides.
		return margins != null && index < margins.length ? margins[index] : 0;
	}

	private static DisplayMetrics metrics()
	{
		return AppContext.getResources().getDisplayMetrics();
	}
}

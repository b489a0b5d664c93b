/*
 * Keeps what a nine-patch needs until create is called, then builds a new drawable each time from
 * the same bitmap and chunk; the chunk is passed through unread.
 */
package com.ucweb.ui.graphics;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import com.ucweb.base.AppContext;

/**
 * Builds a nine-patch drawable from a decoded theme bitmap, its chunk and its padding.
 */
public final class NinePatchDrawableFactory
{
	private final Bitmap bitmap;
	private final byte[] chunk;
	private final Rect padding;
	private final float density;

	/**
	 * @param padding the content padding, already scaled to the screen.
	 * @param density the screen density relative to 320 dpi.
	 */
	public NinePatchDrawableFactory(Bitmap bitmap, byte[] chunk, Rect padding, float density)
	{
		this.bitmap = bitmap;
		this.chunk = chunk;
		this.padding = padding;
		this.density = density;
	}

	public Drawable create()
	{
		// The bitmap is marked with the density it is shown at, so the drawable draws it pixel for
		// pixel and keeps the given padding as it is.
		bitmap.setDensity(Math.round(DisplayMetrics.DENSITY_XHIGH * density));
		// Each drawable gets its own copy of the padding, so none of them shares the factory's
		// rect.
		return new NinePatchDrawable(AppContext.getResources(), bitmap, chunk, new Rect(padding), null);
	}
}

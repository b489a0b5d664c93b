/*
 * A BitmapDrawable whose only addition is a Porter-Duff SRC_IN colour filter, installed by tint
 * and by setColor, which both return the drawable for chaining.
 */
package com.ucweb.ui.vg;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;

/**
 * A theme icon drawn in one colour. The picture's alpha is kept as a mask and the colour fills it,
 * so a colour's own alpha fades the icon: 0x15FFFFFF over an opaque mark gives about 8% white.
 * Before any tint the picture shows as it is.
 */
public class TintedDrawable extends BitmapDrawable
{
	public TintedDrawable(Resources res, Bitmap bitmap)
	{
		super(res, bitmap);
	}

	/**
	 * Draws the icon in the given colour from now on.
	 *
	 * @return this drawable, for handing straight to a view.
	 */
	public final TintedDrawable tint(int color)
	{
		// Each call replaces the filter, so only the last colour counts; SRC_IN takes the colour
		// where the bitmap has alpha and keeps that alpha.
		setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		return this;
	}

	/**
	 * The same as tint.
	 */
	public final TintedDrawable setColor(int color)
	{
		return tint(color);
	}
}

/*
 * Holds one bitmap and wraps it anew on each create call, so every drawable it hands out shares
 * that bitmap and takes its target density from the app's resources.
 */
package com.ucweb.ui.graphics;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ucweb.base.AppContext;

/**
 * Wraps a decoded theme bitmap in a drawable of the app's resources.
 */
public final class BitmapDrawableFactory
{
	private final Bitmap bitmap;

	public BitmapDrawableFactory(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	public Drawable create()
	{
		return new BitmapDrawable(AppContext.getResources(), bitmap);
	}
}

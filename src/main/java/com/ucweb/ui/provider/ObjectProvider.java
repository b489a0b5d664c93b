package com.ucweb.ui.provider;

import android.graphics.drawable.Drawable;

/**
 * Hands out theme drawables by their numeric id.
 */
public interface ObjectProvider
{
	/**
	 * @return the drawable for the id, or null when no theme defines it.
	 */
	Drawable get(int id);
}

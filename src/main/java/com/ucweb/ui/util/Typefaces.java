/*
 * Each role is created once, when the class loads, by family name with the normal style; primary
 * and body share the sans-serif family, and secondary and title the light one, so each pair
 * differs only by role.
 */
package com.ucweb.ui.util;

import android.graphics.Typeface;

/**
 * The typefaces of the app's text roles, all system fonts.
 */
public final class Typefaces
{
	/** Row titles and other main text. */
	public static final Typeface primary = Typeface.create("sans-serif", Typeface.NORMAL);

	/** Subtitles, details and labels under a value. */
	public static final Typeface secondary = Typeface.create("sans-serif-light", Typeface.NORMAL);

	/** Running text such as dialog content and descriptions. */
	public static final Typeface body = Typeface.create("sans-serif", Typeface.NORMAL);

	/** Headings and button labels. */
	public static final Typeface header = Typeface.create("sans-serif-medium", Typeface.NORMAL);

	/** Large titles, the logo text and big figures. */
	public static final Typeface title = Typeface.create("sans-serif-light", Typeface.NORMAL);

	private Typefaces()
	{
	}
}

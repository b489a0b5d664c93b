/*
 * Loads the theme service through ServiceLocator and checks three kinds of lookup. A drawable id
 * resolves to a TintedDrawable that paints the tint it is given, and a colour id resolves to its
 * value. An id the theme does not know yields null from getDrawable and 0 from getColor instead of
 * throwing.
 */
package com.ucweb.master.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.ucweb.base.AppContext;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.ui.vg.TintedDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeHolderTest
{
	/**
	 * The navigation bar's icon has no file in the default theme, so it comes from the base theme
	 * under it and draws; colours come from the default theme's own lists.
	 */
	@Test
	public void themeIdFallsBackToBaseThemeFile()
	{
		AppContext.setAppContext(RuntimeEnvironment.getApplication());
		ThemeHolder theme = ServiceLocator.get(ThemeHolder.class);

		Drawable icon = theme.getDrawable(1425844779);
		assertTrue(icon instanceof TintedDrawable);
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		icon.setBounds(0, 0, 40, 40);
		((TintedDrawable) icon).tint(Color.RED);
		icon.draw(new Canvas(bitmap));
		// Native graphics mode makes the draw produce real pixels, and the centre of the 40 by 40
		// bitmap must be pure red, so the icon covers that point fully opaque in its tint colour.
		assertEquals(Color.RED, bitmap.getPixel(20, 20));

		assertNull(theme.getDrawable(0x50000001));
		assertEquals(Color.WHITE, theme.getColor(1532164936));
		assertEquals(0, theme.getColor(0x50000001));
	}
}

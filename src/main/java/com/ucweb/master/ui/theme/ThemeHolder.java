/*
 * Theme resources whose private constructor installs DefaultTheme.DEFAULT as resolver.
 */
package com.ucweb.master.ui.theme;

import com.ucweb.ui.theme.ThemeResources;

public class ThemeHolder extends ThemeResources {

	private ThemeHolder() {
		setResolver(DefaultTheme.DEFAULT);
	}
}

/*
 * Holds two pixel spacings for the settings view, each converted from 8 dp when an instance is
 * built.
 */
package com.ucweb.master.ui.setting;

import com.ucweb.ui.util.DensityUtils;

/**
 * Spacing of the settings view around its panels, in pixels.
 */
public final class SettingConfig
{
	public final int sidePadding = DensityUtils.dpToPx(8);
	public final int itemSpacing = DensityUtils.dpToPx(8);

	private SettingConfig()
	{
	}
}

/*
 * Holds pixel sizes for the settings panels and their rows, each converted once from a dp value by
 * DensityUtils.dpToPx when an instance is built. The text sizes here are pixel values too,
 * produced by the same dp conversion.
 */
package com.ucweb.master.ui.setting;

import com.ucweb.ui.util.DensityUtils;

/**
 * Sizes of the settings panels and their rows, in pixels.
 */
public final class SettingDimens
{
	public final int navigationBarHeight = DensityUtils.dpToPx(48);
	public final int panelTitleSize = DensityUtils.dpToPx(14);
	public final int panelPaddingVertical = DensityUtils.dpToPx(8);
	public final int paddingHorizontal = DensityUtils.dpToPx(16);
	public final int itemPaddingVertical = DensityUtils.dpToPx(12);
	public final int itemTitleSize = DensityUtils.dpToPx(16);
	public final int itemDetailSize = DensityUtils.dpToPx(13);
	public final int arrowSize = DensityUtils.dpToPx(16);
	public final int checkBoxSize = DensityUtils.dpToPx(24);

	private SettingDimens()
	{
	}
}

/*
 * A theme resolver that layers its own colors and drawables over a resolver given to its
 * constructor, exposed as the single DEFAULT instance. It sets a default color, maps a few integer
 * ids to pressed/normal color state lists and builds two pressed-state drawables by id. Ids it
 * doesn't handle return null from these methods.
 */
package com.ucweb.master.ui.theme;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.ucweb.base.AppContext;
import com.ucweb.base.util.FileChecks;
import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.shape.RoundRectShape;
import com.ucweb.ui.theme.ResourceResolver;

import mobi.uclean.boost.R;

public final class DefaultTheme extends ResourceResolver {
	/**
	 * Built once at class load on top of the base theme's INSTANCE; the private constructor
	 * prevents other instances.
	 */
	public static final DefaultTheme DEFAULT = new DefaultTheme(com.ucweb.master.base.theme.DefaultTheme.INSTANCE);

	private DefaultTheme(ResourceResolver basedOn) {
		super(basedOn);
	}


	/** 取得 base path */
	@Override
	public String getBasePath() {
		return FileChecks.joinPath("theme", "default");
	}


	/** 读取颜色 */
	@Override
	protected boolean isColorDefined() {
		// Assigns the inherited defaultColor as a side effect before reporting colors as defined.
		defaultColor = 0xFF3A5795;
		return true;
	}
	
	/** 取得着色器配置 */
	@Override
	protected ColorStateList resolveColorStateList(int id) {
		// In each case the first color pairs with the pressed state and the second with the empty
		// state set, which matches everything else.
		switch (id) {
			case -1852154718:
				return createColorStateList(new int[]{0xFF29B6F6, 0xFFA0A0A0}, new int[][]{{android.R.attr.state_pressed}, EMPTY_STATES});
				
			case 949369255: 
				return createColorStateList(new int[]{0xFFFFFFFF, 0xFF1998D6}, new int[][]{{android.R.attr.state_pressed}, EMPTY_STATES});
				
			case 1125845293: 
				return createColorStateList(new int[]{0xFF29B6F6, 0xFFBDBDBD}, new int[][]{{android.R.attr.state_pressed}, EMPTY_STATES});
				
			case 1532164936: 
				return createColorStateList(new int[]{0xFFBDBDBD, 0xFFFFFFFF}, new int[][]{{android.R.attr.state_pressed}, EMPTY_STATES});		
		}
		
		return null;
	}
	

	/** 取得绘图 */
	@Override
	protected Drawable loadDrawableRes(int id) {
		// Each drawable lists a pressed entry, then an enabled entry, so a disabled view that
		// isn't pressed matches neither entry.
		StateListDrawable d = null;
		switch (id) {
			case 233538321: {
				Resources res = AppContext.getResources();
				float[] radius = new float[]{DensityUtils.dp(5), DensityUtils.dp(5)};
				d = createStateList(
					new Drawable[]{new RoundRectShape().setFillColor(
						res.getColor(R.color.boostbox_folder_grid_pressed)
					).setRadii(radius), new RoundRectShape().setFillColor(
						res.getColor(android.R.color.transparent)
					).setRadii(radius)},
					new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_enabled}}
				);
			}break;
				
			case 144062887: {
				Resources res = AppContext.getResources();
				float[] radius = new float[]{DensityUtils.dp(2), DensityUtils.dp(2)};
				d = createStateList(
					new Drawable[]{new RoundRectShape().setFillColor(
						res.getColor(R.color.uninstall_system_app_button_pressed)
					).setRadii(radius), 
					res.getDrawable(R.drawable.uninstall_btn_bg)},
					new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_enabled}}
				);	
			}break;
		}
		return d;
	}
}

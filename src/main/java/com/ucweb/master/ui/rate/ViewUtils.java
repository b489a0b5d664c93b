/*
 * Static helpers for views and touch input: hit-testing a window point, drawing a view into a
 * bitmap, and reading pointer data with a single-pointer fallback. They also keep padding across
 * background swaps, build pressed-state rounded backgrounds and open the soft keyboard. A static
 * block probes once by reflection for MotionEvent.getPointerId(int), and the pointer helpers
 * branch on that flag. Each drawable builder goes through createColorStateList, which lists the
 * pressed color before the catch-all state.
 */
package com.ucweb.master.ui.rate;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ucweb.base.AppContext;
import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.shape.RoundRectShape;

import mobi.uclean.boost.R;

public final class ViewUtils {
	/**
	 * Set once at class load. When false, the pointer helpers ignore the index and treat the only
	 * pointer as id 0.
	 */
	public static boolean HAS_POINTER_ID;
	static {  
        try {  
            MotionEvent.class.getMethod("getPointerId", Integer.TYPE);  
            
            HAS_POINTER_ID = true;  
        } catch (NoSuchMethodException nsme) {  
            HAS_POINTER_ID = false; 
        }  
    } 
	
	/**
	 * Scratch buffers reused by every isPointInView call instead of allocating new ones.
	 */
	private static int[] tmpLocation = new int[2];
	private static Rect tmpRect = new Rect();
	
	/**
	 * x and y must be window coordinates, since the bounds come from getLocationInWindow.
	 * Rect.contains excludes the right and bottom edges: for a view at (10, 20) sized 100x50,
	 * point (110, 30) is outside.
	 */
	public static boolean isPointInView(View view, int x, int y) {
		view.getLocationInWindow(tmpLocation);
		
		tmpRect.left = tmpLocation[0];
		tmpRect.top = tmpLocation[1];
		tmpRect.right = tmpLocation[0] + view.getWidth();
		tmpRect.bottom = tmpLocation[1] + view.getHeight();
		
		return tmpRect.contains(x, y);
	}
	
	/**
	 * Returns null if creating or drawing the bitmap throws, for example for a view of zero width
	 * or height, which createBitmap rejects.
	 */
	public static Bitmap captureView(View captureView) {
		Bitmap captureBitmap = null;
		try {
			captureBitmap = Bitmap.createBitmap(captureView.getWidth(),
			    captureView.getHeight(), Bitmap.Config.ARGB_8888);
			captureView.draw(new Canvas(captureBitmap));
		} catch (Throwable t) {
			
		}
		return captureBitmap;
	}
	
	public static float getPointerX(MotionEvent event, int pointerIndex) {
		if (HAS_POINTER_ID) {
			return event.getX(pointerIndex);
		}
		return event.getX();
	}
	
	public static float getPointerY(MotionEvent event, int pointerIndex) {
		if (HAS_POINTER_ID) {
			return event.getY(pointerIndex);
		}
		return event.getY();
	}
	
	public static int getPointerId(MotionEvent event, int pointIndex) {
		if (HAS_POINTER_ID) {
			return event.getPointerId(pointIndex);
		}
		return 0;
	}
	
	/**
	 * Mirrors the getPointerId fallback: id 0 maps to index 0 and any other id to -1, the same
	 * not-found value findPointerIndex uses.
	 */
	public static int findPointerIndex(MotionEvent event, int pointId) {
		if (HAS_POINTER_ID) {
			return event.findPointerIndex(pointId);
		}
		return pointId == 0 ? 0 : -1;
	}
	
	/**
	 * Setting a background can replace the view's padding with the drawable's own padding, so the
	 * old values are read first and restored afterwards.
	 */
	public static void setBackgroundKeepPadding(View view, Drawable d) {
		int paddingLeft = view.getPaddingLeft();
		int paddingRight = view.getPaddingRight();
		int paddingTop = view.getPaddingTop();
		int paddingBottom = view.getPaddingBottom();
		view.setBackgroundDrawable(d);
		view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}
	
	public static RoundRectShape createPressedDrawable(final int normalId, final int pressId) {
		Resources res = AppContext.getResources();
		RoundRectShape psd = new RoundRectShape();
		psd.setFillColors(createColorStateList(res.getColor(normalId), res.getColor(pressId)));
		return psd;
	}

	public static RoundRectShape createTransparentPressedDrawable() {
		RoundRectShape psd = new RoundRectShape();
		psd.setFillColors(createTransparentColorStateList());
		return psd;
	}

	public static Drawable createRoundedDrawable() {
		RoundRectShape roundRectShape = new RoundRectShape();
		roundRectShape.setRadii(DensityUtils.dpToPx(6), DensityUtils.dpToPx(3));
		roundRectShape.setFillColors(createTransparentColorStateList());
		return roundRectShape;
	}

	/**
	 * An empty state set matches every state, so it must be the last entry of a state list to act
	 * as the fallback.
	 */
	protected final static int[] EMPTY_STATE = new int[0];
	
	private static ColorStateList createTransparentColorStateList() {
		Resources res = AppContext.getResources();
		ColorStateList tcsl = createColorStateList(res.getColor(android.R.color.transparent),
		    res.getColor(R.color.transparent_pressed));
		return tcsl;
	}

	/**
	 * ColorStateList uses the first spec that matches, so pressed goes before the empty catch-all;
	 * swapped, the normal color would show even while pressed.
	 */
	private static ColorStateList createColorStateList(final int normal, final int pressed) {
		int[] colors = new int[]{pressed, normal};
		int[][] stateSpecs = new int[][]{{android.R.attr.state_pressed}, EMPTY_STATE};
		if (colors.length != stateSpecs.length) {
			throw new IllegalArgumentException();
		}
		return new ColorStateList(stateSpecs, colors);
	}

	public static Drawable createAboutButtonDrawable() {
		RoundRectShape roundRectShape = new RoundRectShape();
		roundRectShape.setRadii(DensityUtils.dpToPx(4), DensityUtils.dpToPx(4));
		Resources res = AppContext.getResources();
		roundRectShape.setFillColors(createColorStateList(res.getColor(R.color.about_page_button_normal),
		    res.getColor(R.color.about_page_button_pressed)));
		return roundRectShape;
	}
	
	/**
	 * Uses the application context's input method service and passes no flags to the request.
	 */
	public static void showSoftInput(View view) {
	    // show a keyboard
		final Context context = AppContext.getAppContext();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0);
	}
}

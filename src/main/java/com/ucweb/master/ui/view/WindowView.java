/*
 * Holds one view and adds it to, or removes it from, the window manager as a floating window, with
 * shown recording whether it is currently added so repeated show or dismiss calls do nothing.
 * Layout params are built fresh by onCreateLayoutParams on every show, so a subclass override
 * takes effect each time. setContentView must come before show, and destroy both dismisses and
 * clears the view.
 */
package com.ucweb.master.ui.view;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ucweb.base.AppContext;
import com.ucweb.base.util.VersionCheck;

/**
 * A view shown in its own window above other apps, without an activity. By default the window
 * wraps its content in the middle of the screen and takes no input focus.
 */
public class WindowView {

	private View contentView;
	private boolean shown;

	public WindowView() {
	}

	/**
	 * Called on each show; subclasses change the window's type, size and flags here.
	 */
	protected WindowManager.LayoutParams onCreateLayoutParams() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// From API 26 apps can no longer use TYPE_PHONE for windows over other apps, so the
		// overlay type replaces it there.
		params.type = VersionCheck.isAtLeast(26) ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_PHONE;
		params.format = PixelFormat.TRANSLUCENT;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		return params;
	}

	public void setContentView(View view) {
		contentView = view;
	}

	/**
	 * Does nothing while shown or without content.
	 */
	public void show() {
		if (!shown && contentView != null) {
			AppContext.getWindowManager().addView(contentView, onCreateLayoutParams());
			shown = true;
		}
	}

	public void dismiss() {
		if (shown) {
			// The flag is cleared before removeView, so an exception from removeView still leaves
			// the window counted as dismissed.
			shown = false;
			AppContext.getWindowManager().removeView(contentView);
		}
	}

	/**
	 * Dismisses the window and lets go of its content.
	 */
	public void destroy() {
		dismiss();
		contentView = null;
	}
}

/*
 * Callback given the index of the new current screen of a ViewFlinger.
 */
package com.ucweb.master.ui.view;

/**
 * Told when a {@link ViewFlinger} has settled on another screen.
 */
public interface OnScreenChangeListener {

	void onScreenChanged(int screen);
}

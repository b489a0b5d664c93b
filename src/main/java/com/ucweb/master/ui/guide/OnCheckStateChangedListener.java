/*
 * A single callback that carries the box's new checked state.
 */
package com.ucweb.master.ui.guide;

/**
 * Told when a PrivateCheckBox changes state.
 */
public interface OnCheckStateChangedListener
{
	void onCheckStateChanged(boolean isChecked);
}

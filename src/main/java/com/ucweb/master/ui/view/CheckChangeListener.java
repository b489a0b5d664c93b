/*
 * Callback given the UcCheckBox that changed and its new checked state.
 */
package com.ucweb.master.ui.view;

/**
 * Told when a {@link UcCheckBox} changes between checked and unchecked.
 */
public interface CheckChangeListener {

	void onCheckStateChanged(UcCheckBox checkBox, boolean checked);
}

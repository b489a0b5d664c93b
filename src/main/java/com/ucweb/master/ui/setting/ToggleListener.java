/*
 * Callback for a settings toggle, given the toggle's new checked state.
 */
package com.ucweb.master.ui.setting;

/**
 * Told when the user flips a settings toggle.
 */
public interface ToggleListener
{
	void onToggle(boolean isChecked);
}

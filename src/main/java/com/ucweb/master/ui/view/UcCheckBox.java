/*
 * Wraps the platform's single checked-change listener, so callers get a CheckChangeListener that
 * is passed this UcCheckBox. Because this uses setOnCheckedChangeListener, a later direct call to
 * that method replaces this listener, and the other way round.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Check box with an optional label, which tells one {@link CheckChangeListener} of each change,
 * whether made by a tap or by setChecked.
 */
public class UcCheckBox extends CheckBox {

	public UcCheckBox(Context context) {
		super(context);
	}

	public UcCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces the listener; null removes it.
	 */
	public void setOnCheckStateChangedListener(final CheckChangeListener listener) {
		// Each call builds a new wrapper around the given listener, and the earlier one is
		// dropped.
		setOnCheckedChangeListener(listener == null ? null : new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				listener.onCheckStateChanged(UcCheckBox.this, checked);
			}
		});
	}
}

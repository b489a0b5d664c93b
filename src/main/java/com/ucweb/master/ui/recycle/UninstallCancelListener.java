/*
 * Closes an uninstall prompt when its cancel button is tapped. It also keeps the row's own click
 * listener alongside the dialog it dismisses.
 */
package com.ucweb.master.ui.recycle;

import android.view.View;

import com.ucweb.master.ui.view.AlertDialogView;

/**
 * The cancel button of an uninstall prompt: it closes the prompt and nothing is uninstalled.
 */
final class UninstallCancelListener implements View.OnClickListener
{
	/** The row button whose prompt this is. */
	final View.OnClickListener owner;
	private final AlertDialogView dialog;

	UninstallCancelListener(View.OnClickListener owner, AlertDialogView dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		// Only the dialog is dismissed and owner is never called, so nothing else happens on
		// cancel.
		dialog.dismiss();
	}
}

/*
 * A ProgressDialog set to indeterminate, so it shows a spinner instead of a bar, with its message
 * read from the given string resource id.
 */
package com.ucweb.master.ui.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinning wheel and a line of text, shown while a task runs.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context, int messageId) {
		super(context);
		setIndeterminate(true);
		setMessage(context.getString(messageId));
	}
}

/*
 * A scene view built in code with a navigation bar, one text field and a Save button. Save trims
 * the text and, if anything is left, stores it in PathWhitelist as a kept keyword, hides the
 * keyboard and goes back. Blank input does nothing. The back button first lets MainEntryController
 * consume a pending action and goes back only when there is none. Leaving the scene hides the
 * keyboard.
 */
package com.ucweb.master.ui.page;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ucweb.base.event.EventParams;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.main.MainEntryController;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.ui.view.NavigationBar;
import com.ucweb.master.whitelist.PathWhitelist;
import com.ucweb.ui.util.DensityUtils;

import mobi.uclean.boost.R;

/**
 * Adds one keyword to the folder whitelist (scene 118, opened from the list page): Save keeps the
 * text typed, unless it is blank, and goes back.
 */
public class FolderIgnoreListEditPage extends SceneViewBase
{
	private final EditText input;

	public FolderIgnoreListEditPage(Context context)
	{
		super(context);
		setBackgroundColor(getResources().getColor(R.color.white));

		final NavigationBar navigationBar = new NavigationBar(context);
		navigationBar.setTitle(getResources().getString(R.string.folder_ignore_title));
		navigationBar.setLeftButtonListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// When consumePending returns true the press ends there and goBack is not called.
				if (!ServiceLocator.get(MainEntryController.class).consumePending())
				{
					ServiceLocator.get(SceneManager.class).goBack();
				}
			}
		});

		input = new EditText(context);
		input.setSingleLine();
		input.setHint(R.string.folder_ignore_hint);

		final Button saveButton = new Button(context);
		saveButton.setText(R.string.folder_ignore_save);
		saveButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Trimming means a text of only spaces counts as blank, and "  tmp " is saved as
				// "tmp".
				final String keyword = input.getText().toString().trim();
				if (keyword.length() > 0)
				{
					// true adds the keyword. The list page passes false through the same call to
					// take one off.
					PathWhitelist.getInstance().setKeyword(keyword, true);
					// Hidden before goBack. onSceneLeave covers leaving by the back button.
					hideKeyboard();
					ServiceLocator.get(SceneManager.class).goBack();
				}
			}
		});

		final int margin = DensityUtils.dpToPx(16);
		final LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(navigationBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.page_top_container_height)));
		final LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		inputParams.setMargins(margin, margin, margin, margin);
		root.addView(input, inputParams);
		final LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.setMargins(margin, 0, margin, margin);
		root.addView(saveButton, buttonParams);
		addView(root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/** Each visit starts with an empty field. */
	@Override
	public void onSceneEnter(boolean again, EventParams params)
	{
		// A return with again true keeps any text typed before.
		if (!again)
		{
			input.setText("");
		}
	}

	@Override
	public void onSceneLeave()
	{
		hideKeyboard();
	}

	private void hideKeyboard()
	{
		final InputMethodManager manager =
				(InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// getSystemService may return null, in which case nothing is hidden.
		if (manager != null)
		{
			manager.hideSoftInputFromWindow(input.getWindowToken(), 0);
		}
	}
}

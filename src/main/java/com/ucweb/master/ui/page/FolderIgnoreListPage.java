/*
 * Shows the PathWhitelist keywords as checked WhiteListPage rows, sorted ignoring case. An Add
 * button in the navigation bar opens scene 118 of MainScene. Unchecking a row removes its keyword
 * from PathWhitelist at once, and checking it again puts the keyword back. load rebuilds the rows
 * from whatever PathWhitelist holds.
 */
package com.ucweb.master.ui.page;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.main.MainScene;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.model.WhiteListEntry;
import com.ucweb.master.whitelist.PathWhitelist;
import com.ucweb.ui.util.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.uclean.boost.R;

/**
 * The folder whitelist (scene 116): keywords of paths the junk scans leave alone. A row taken off
 * is gone the next time the page shows; "Add" opens the edit page (scene 118) for a new keyword.
 */
public class FolderIgnoreListPage extends WhiteListPage
{
	public FolderIgnoreListPage(Context context)
	{
		super(context, R.string.folder_ignore_title, R.string.folder_ignore_empty);
		final TextView addButton = new TextView(context);
		addButton.setText(R.string.folder_ignore_add);
		addButton.setTextColor(getResources().getColor(R.color.white));
		addButton.setGravity(Gravity.CENTER);
		final int padding = DensityUtils.dpToPx(16);
		addButton.setPadding(padding, 0, padding, 0);
		addButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ServiceLocator.get(SceneManager.class).openScene(ServiceLocator.get(MainScene.class), 118);
			}
		});
		navigationBar.addRightView(addButton);
	}

	@Override
	protected void load()
	{
		final List<String> keywords = PathWhitelist.getInstance().getKeywords();
		// The order ignores case, so "Apps" sorts before "cache".
		Collections.sort(keywords, String.CASE_INSENSITIVE_ORDER);
		final ArrayList<WhiteListEntry> list = new ArrayList<WhiteListEntry>();
		for (String keyword : keywords)
		{
			// Key and title are both the keyword and there is no icon. Every row starts checked,
			// since every stored keyword is on the list.
			list.add(new WhiteListEntry(keyword, keyword, null, true));
		}
		setEntries(list);
	}

	@Override
	protected void onEntryChanged(WhiteListEntry entry)
	{
		// The key is the keyword itself, so this adds or removes exactly that keyword.
		PathWhitelist.getInstance().setKeyword(entry.getKey(), entry.isSelected());
	}
}

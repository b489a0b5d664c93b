/*
 * Lists the boost box folders, showing each folder's app count. The page reads the manager again
 * on every entry and after every delete. An empty-state text covers the list when there are none.
 * Creating or deleting a folder saves at once, and opening a folder hands its category to scene
 * 119 in the arguments.
 */
package com.ucweb.master.boostbox;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.base.event.EventParams;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.boostbox.manager.BoostBoxManager;
import com.ucweb.master.boostbox.model.BoostBoxItem;
import com.ucweb.master.main.MainEntryController;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.ui.page.SceneViewBase;
import com.ucweb.master.ui.view.NavigationBar;
import com.ucweb.master.ui.view.UcListView;
import com.ucweb.ui.util.DensityUtils;

import java.util.ArrayList;

import mobi.uclean.boost.R;

/**
 * The boost box folders (scene 120): one row per folder with its app count. A tap opens the
 * folder's app picker (scene 119), "Delete" removes the folder, "New folder" makes one and opens
 * its picker.
 */
public class BoostBoxManagePage extends SceneViewBase
{
	private final BoostBoxManager manager = ServiceLocator.get(BoostBoxManager.class);
	/**
	 * A copy of the manager's folders that the adapter reads. It is replaced only in refresh.
	 */
	private final ArrayList<BoostBoxItem> folders = new ArrayList<BoostBoxItem>();
	private final TextView emptyView;

	private final BaseAdapter adapter = new BaseAdapter()
	{
		@Override
		public int getCount()
		{
			return folders.size();
		}

		@Override
		public Object getItem(int position)
		{
			return folders.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new row is built for every call and convertView is ignored. The folder is captured
			// for the delete listener, so the button removes the folder of this row.
			final BoostBoxItem folder = folders.get(position);
			final Context context = getContext();
			final int padding = DensityUtils.dpToPx(16);

			final TextView title = new TextView(context);
			// The count is read from the manager each time a row is drawn, not stored in the
			// folder.
			title.setText(folder.title + "  ("
					+ getResources().getString(R.string.boost_box_app_count, manager.getPackages(folder.category).size())
					+ ")");
			title.setTextColor(getResources().getColor(R.color.primary_textcolor));
			title.setSingleLine();
			title.setGravity(Gravity.CENTER_VERTICAL);
			title.setPadding(padding, 0, padding, 0);

			final TextView delete = new TextView(context);
			delete.setText(R.string.boost_box_delete);
			delete.setTextColor(getResources().getColor(R.color.secondary_textcolor));
			delete.setGravity(Gravity.CENTER);
			delete.setPadding(padding, 0, padding, 0);
			delete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The removal is saved at once and the list read again, so the row disappears
					// without leaving the scene.
					manager.removeFolder(folder.category);
					manager.save();
					refresh();
				}
			});

			final LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setMinimumHeight(DensityUtils.dpToPx(56));
			row.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			row.addView(delete, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			return row;
		}
	};

	public BoostBoxManagePage(Context context)
	{
		super(context);
		setBackgroundColor(getResources().getColor(R.color.white));

		final NavigationBar navigationBar = new NavigationBar(context);
		navigationBar.setTitle(getResources().getString(R.string.boost_box_manage_title));
		navigationBar.setLeftButtonListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The scene manager goes back only when MainEntryController.consumePending returns
				// false.
				if (!ServiceLocator.get(MainEntryController.class).consumePending())
				{
					ServiceLocator.get(SceneManager.class).goBack();
				}
			}
		});
		final TextView newButton = new TextView(context);
		newButton.setText(R.string.boost_box_new_folder);
		newButton.setTextColor(getResources().getColor(R.color.white));
		newButton.setGravity(Gravity.CENTER);
		final int padding = DensityUtils.dpToPx(16);
		newButton.setPadding(padding, 0, padding, 0);
		newButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The new folder is numbered one past the folders now listed. With two folders the
				// name gets 3, and it is saved before its picker opens.
				final BoostBoxItem folder = manager.createFolder(
						getResources().getString(R.string.boost_box_folder_name, folders.size() + 1));
				manager.save();
				openFolder(folder.category);
			}
		});
		navigationBar.addRightView(newButton);

		final UcListView listView = new UcListView(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				openFolder(folders.get(position).category);
			}
		});

		emptyView = new TextView(context);
		emptyView.setText(R.string.boost_box_empty);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(getResources().getColor(R.color.secondary_textcolor));

		// The FrameLayout stacks the empty text on top of the list. refresh shows that text only
		// when there are no folders.
		final FrameLayout content = new FrameLayout(context);
		content.addView(listView);
		content.addView(emptyView);

		final LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(navigationBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.page_top_container_height)));
		// A height of 0 with weight 1 gives the content all the height left below the navigation
		// bar's fixed height.
		root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		addView(root);
	}

	/** The folders are read again each time the page shows, so the counts follow the picker. */
	@Override
	public void onSceneEnter(boolean again, EventParams params)
	{
		refresh();
	}

	final void refresh()
	{
		folders.clear();
		folders.addAll(manager.getFolders());
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);
	}

	final void openFolder(int category)
	{
		ServiceLocator.get(SceneManager.class).showScene(119,
				EventParams.obtain().put(BoostBoxAddPage.KEY_CATEGORY, Integer.valueOf(category)));
	}
}

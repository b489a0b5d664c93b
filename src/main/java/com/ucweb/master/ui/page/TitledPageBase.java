/*
 * Base for pages made of a title bar and stacked content: the constructor builds the vertical
 * layout and the bar and wires the bar's left button to the shared back listener, and subclasses
 * append their views with addFilling or addList.
 */
package com.ucweb.master.ui.page;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.ui.view.NavigationBar;

import mobi.uclean.boost.R;

/**
 * A page whose content is a vertical layout with a title bar on top; the bar's left button goes
 * back a scene. The page sets the bar's title and colours and adds the views below it.
 */
public abstract class TitledPageBase extends SceneViewBase
{
	/** Goes back a scene. */
	static final View.OnClickListener GO_BACK = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The SceneManager is looked up at each click, so one static listener serves every
			// page.
			ServiceLocator.get(SceneManager.class).goBack();
		}
	};

	/** The vertical layout that fills the page, the title bar first. */
	final LinearLayout content;
	final NavigationBar titleBar;

	TitledPageBase(Context context)
	{
		super(context);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		titleBar = new NavigationBar(context);
		titleBar.setLeftButtonListener(GO_BACK);
		// The bar's height comes from a dimension resource; the views added later share what
		// remains.
		content.addView(titleBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.page_top_container_height)));
		addView(content);
	}

	/**
	 * Adds the view below the others, filling the height they leave.
	 */
	final void addFilling(View view)
	{
		// Height 0 with weight 1 gives each filling view an equal share of the space the fixed
		// views leave, so two filling views split it in half.
		content.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	/**
	 * Adds a list of the adapter's rows below the others, filling the height they leave.
	 */
	final ListView addList(ListAdapter adapter)
	{
		final ListView listView = new ListView(getContext());
		listView.setAdapter(adapter);
		addFilling(listView);
		return listView;
	}
}

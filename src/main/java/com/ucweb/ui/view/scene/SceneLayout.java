/*
 * Keeps a stack of scene entries and shows the top entry's view inside this FrameLayout. Each
 * stack change calls requestRefresh, which keeps one refresh posted on the main looper. refresh
 * compares the top entry with the one on screen, builds the view through the manager on first
 * show, swaps the child, calls the SceneView hooks and dispatches event 1. setSceneManager must
 * run before any refresh, because refresh uses the manager both to build views and to reach its
 * event source.
 */
package com.ucweb.ui.view.scene;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ucweb.base.event.EventParams;

import java.util.ArrayList;

/**
 * Shows the view of the scene on top of its stack. Changes to the stack are shown together on the
 * next main-loop turn, or at once by {@link SceneManagerBase#commit()}, so a view shown and hidden
 * again within one change is never shown.
 */
public class SceneLayout extends FrameLayout
{
	/** One stack entry: a scene id, its arguments and, once built, its view. */
	static final class Entry
	{
		final Scene scene;
		/** True for the entry a scene adds by itself, which shows its root view. */
		final boolean root;
		final int id;
		final EventParams params;
		View view;
		/**
		 * Set after the entry's first show, so onSceneShow gets first as true only once per entry.
		 */
		boolean shown;

		Entry(Scene scene, boolean root, int id, EventParams params)
		{
			this.scene = scene;
			this.root = root;
			this.id = id;
			this.params = params;
		}
	}

	/**
	 * The scenes of this layout, bottom first. Going back removes the top one.
	 */
	public final class SceneStack
	{
		private final ArrayList<Entry> entries = new ArrayList<Entry>();

		/**
		 * Puts the scene itself, showing its root view, on top.
		 */
		public void addScene(Scene scene)
		{
			push(new Entry(scene, true, Scene.ROOT_ID, null));
		}

		/**
		 * Moves the scene's own entry to the bottom, so that going back ends there.
		 */
		public void markAsRoot(Scene scene)
		{
			final Entry entry = find(scene);
			if (entry != null)
			{
				// Removing and then inserting at index 0 keeps the others in order; with one entry
				// the stack is unchanged and the refresh finds nothing to do.
				entries.remove(entry);
				entries.add(0, entry);
				requestRefresh();
			}
		}

		public void popScene()
		{
			if (!entries.isEmpty())
			{
				entries.remove(entries.size() - 1);
				requestRefresh();
			}
		}

		void push(Entry entry)
		{
			entries.add(entry);
			requestRefresh();
		}

		void clear()
		{
			entries.clear();
			requestRefresh();
		}

		/** Removes the entry under the top one. */
		void dropPrevious()
		{
			// Posts no refresh, since the top entry and so the screen stay the same; with fewer
			// than two entries nothing happens.
			if (entries.size() > 1)
			{
				entries.remove(entries.size() - 2);
			}
		}

		/** The scene's own entry, or null when it is not on the stack. */
		Entry find(Scene scene)
		{
			for (Entry entry : entries)
			{
				if (entry.root && entry.scene == scene)
				{
					return entry;
				}
			}
			return null;
		}

		Entry top()
		{
			return entries.isEmpty() ? null : entries.get(entries.size() - 1);
		}

		int size()
		{
			return entries.size();
		}
	}

	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	protected final SceneStack sceneStack = new SceneStack();

	private SceneManagerBase manager;
	private Entry shown;
	private final Runnable refreshTask = new Runnable()
	{
		@Override
		public void run()
		{
			refresh();
		}
	};

	public SceneLayout(Context context)
	{
		super(context);
	}

	/**
	 * Makes this the layout whose stack the manager's scene calls change.
	 */
	public final void setSceneManager(SceneManagerBase manager)
	{
		this.manager = manager;
		// Gives the manager this layout's stack; a later call with another layout moves the
		// manager to that one.
		manager.layout = this;
	}

	/**
	 * @return the view on screen, or null before the first scene is shown.
	 */
	public final View getCurrentSceneView()
	{
		return shown == null ? null : shown.view;
	}

	/**
	 * @return the id of the scene on top of the stack, or -1 when the stack is empty.
	 */
	public final int getCurrentSceneId()
	{
		final Entry top = sceneStack.top();
		return top == null ? -1 : top.id;
	}

	public final int getSceneCount()
	{
		return sceneStack.size();
	}

	private void requestRefresh()
	{
		// Removing first leaves at most one refresh waiting, so several changes in one turn lead
		// to one refresh against the final stack.
		HANDLER.removeCallbacks(refreshTask);
		HANDLER.post(refreshTask);
	}

	/**
	 * Shows the top scene if it is not the one on screen, builds its view on first use, and tells
	 * the manager's listeners (event 1, with the scene id).
	 */
	final void refresh()
	{
		HANDLER.removeCallbacks(refreshTask);
		final Entry top = sceneStack.top();
		// Example: a push and a pop in one turn leave the same top, so nothing is hidden, shown or
		// dispatched.
		if (top == shown)
		{
			return;
		}

		final View previous = shown == null ? null : shown.view;
		if (top != null && top.view == null)
		{
			// Built once per entry and kept, so coming back to an entry reuses its view; a null
			// view leaves the layout empty, but the entry still counts as shown.
			top.view = manager.buildView(top.scene, top.id);
		}
		final View next = top == null ? null : top.view;
		shown = top;

		// If the factory gave both entries the same view object, that view stays attached and gets
		// no onSceneHide.
		if (previous != next)
		{
			if (previous instanceof SceneView)
			{
				((SceneView) previous).onSceneHide();
			}
			if (previous != null)
			{
				removeView(previous);
			}
			if (next != null)
			{
				// A cached page may still sit in the layout of an earlier activity.
				if (next.getParent() instanceof ViewGroup)
				{
					((ViewGroup) next.getParent()).removeView(next);
				}
				addView(next, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
		}

		if (top != null)
		{
			// onSceneShow runs even when the view object did not change, with the params of the
			// entry now on top.
			if (next instanceof SceneView)
			{
				((SceneView) next).onSceneShow(!top.shown, top.params);
			}
			top.shown = true;
		}
		// Also sent when the stack has become empty, then with -1.
		manager.getEventSource().dispatch(manager, 1, Integer.valueOf(getCurrentSceneId()));
	}
}

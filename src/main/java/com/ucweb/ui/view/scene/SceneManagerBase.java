/*
 * Turns scene requests into changes on its layout's SceneStack, and builds entry views through
 * createSceneView or the opening scene's factory. Every stack method uses the layout that
 * SceneLayout.setSceneManager set, so that call must come first. Changes reach the screen on the
 * next main-loop turn or at commit. Each change of the shown entry fires event 1 on eventSource,
 * which openScene with a callback listens to.
 */
package com.ucweb.ui.view.scene;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ucweb.base.event.EventParams;
import com.ucweb.base.event.core.EventDispatcher;
import com.ucweb.base.event.listener.EventListener;

/**
 * Opens scenes by id on the stack of the SceneLayout given to it by
 * {@link SceneLayout#setSceneManager}, and builds their views through {@link #createSceneView}.
 */
public abstract class SceneManagerBase
{
	private final EventDispatcher<SceneManagerBase, Integer> eventSource =
			new EventDispatcher<SceneManagerBase, Integer>();

	SceneLayout layout;

	/** The scene going back falls to from a lone scene; null when there is none. */
	private Scene baseScene;

	/**
	 * @return the view for the id, or null when there is none.
	 */
	public abstract View createSceneView(int id);

	/**
	 * Keeps the context the scene views are built with.
	 */
	public abstract void init(Context context);

	public final void attachActivity(Activity activity)
	{
		init(activity);
	}

	/**
	 * Going back from a lone scene other than this one shows this one.
	 */
	public final void setBaseScene(Scene scene)
	{
		baseScene = scene;
	}

	/**
	 * Closes every scene and shows the id alone.
	 *
	 * @param from the scene whose factory builds the view; null for this manager.
	 */
	public final void switchScene(Scene from, int id, EventParams params)
	{
		layout.sceneStack.clear();
		// The clear and the push share one pending refresh, so the old top is replaced directly
		// and the empty stack is never shown.
		openScene(from, id, params);
	}

	public final void openScene(Scene from, int id)
	{
		openScene(from, id, null);
	}

	/** Same as {@link #openScene(Scene, int)}. */
	public final void showScene(Scene from, int id)
	{
		openScene(from, id);
	}

	/**
	 * Shows the id above the current scene.
	 *
	 * @param from the scene whose factory builds the view; null for this manager.
	 */
	public final void openScene(Scene from, int id, EventParams params)
	{
		// Entries opened here are never root, so find, attachScene and goBack pass over them.
		layout.sceneStack.push(new SceneLayout.Entry(from, false, id, params));
	}

	/**
	 * Shows the id above the current scene. The callback hears of each scene shown after that: not
	 * visible while others are on top, visible once the scene on top now is back, after which it
	 * hears no more.
	 */
	public final void openScene(final SceneCallback callback, Scene from, int id)
	{
		// Read before the push, so it is the id that must come back on top; it is -1 when the
		// stack was empty.
		final int below = layout.getCurrentSceneId();
		openScene(from, id);
		eventSource.addListener(new EventListener<SceneManagerBase, Integer>()
		{
			@Override
			public void onEvent(SceneManagerBase source, int event, Integer sceneId)
			{
				// Compared by id, so any later entry with the id that was below counts as coming
				// back.
				final boolean visible = sceneId.intValue() == below;
				callback.onVisibilityChanged(visible);
				if (visible)
				{
					// Removed after the call, so the last call a callback gets is always with
					// true.
					eventSource.removeListener(this);
				}
			}
		});
	}

	/**
	 * Closes the top scene. A lone scene is replaced by the base scene, if one is set and it is
	 * not the lone scene itself.
	 */
	public final void goBack()
	{
		final SceneLayout.SceneStack stack = layout.sceneStack;
		if (stack.size() > 1)
		{
			stack.popScene();
		}
		else if (baseScene != null && stack.size() == 1 && stack.find(baseScene) == null)
		{
			// Example: from [X], the three steps give [X, base], then [base, X], then [base], so
			// the next refresh shows base in X's place. An empty stack, no base set, or a base
			// that is already the lone entry leaves goBack doing nothing.
			stack.addScene(baseScene);
			stack.markAsRoot(baseScene);
			stack.popScene();
		}
	}

	/**
	 * Closes the top scene, even a lone one.
	 */
	public final void popScene()
	{
		layout.sceneStack.popScene();
	}

	/**
	 * Puts the scene itself at the bottom of the stack, unless it is on the stack already; what is
	 * on screen stays.
	 */
	public final void attachScene(Scene scene)
	{
		final SceneLayout.SceneStack stack = layout.sceneStack;
		if (stack.find(scene) == null)
		{
			// addScene pushes the scene on top and markAsRoot moves it to index 0; with other
			// entries on the stack, the refresh then finds the top unchanged.
			stack.addScene(scene);
			stack.markAsRoot(scene);
		}
	}

	/**
	 * Builds the view of the scene's own entry now, so that going back to it shows at once.
	 */
	public final void activateScene(Scene scene)
	{
		final SceneLayout.Entry entry = layout.sceneStack.find(scene);
		if (entry != null && entry.view == null)
		{
			// Uses buildView as refresh does, so a later refresh finds the view ready and only
			// attaches it.
			entry.view = buildView(scene, entry.id);
		}
	}

	/**
	 * Removes the scene under the top one, so that going back skips it.
	 */
	public final void dropPreviousScene()
	{
		layout.sceneStack.dropPrevious();
	}

	/**
	 * Shows the changes made to the stack now instead of on the next main-loop turn.
	 */
	public final void commit()
	{
		// Runs refresh on the calling thread and drops the posted one.
		layout.refresh();
	}

	/**
	 * @return the id of the scene on top of the stack, or -1 when the stack is empty.
	 */
	public final int getCurrentSceneId()
	{
		return layout.getCurrentSceneId();
	}

	/**
	 * Listeners get event 1, with the scene id as argument, each time another scene is shown.
	 */
	public final EventDispatcher<SceneManagerBase, Integer> getEventSource()
	{
		return eventSource;
	}

	final View buildView(Scene from, int id)
	{
		// A null scene means createSceneView is used; a scene without a factory gives null.
		return from == null ? createSceneView(id) : from.createView(id);
	}
}

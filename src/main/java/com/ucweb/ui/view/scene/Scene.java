/*
 * Holds the factory that builds a scene's views; SceneManagerBase.buildView calls createView for
 * entries opened from this scene, and createView passes the id on to the factory.
 */
package com.ucweb.ui.view.scene;

import android.view.View;

/**
 * A scene: the views it opens are built by its factory, and on the stack by itself it shows its
 * root view, id {@link #ROOT_ID}.
 */
public class Scene
{
	/** The id of the view a scene shows when it is added to the stack by itself. */
	static final int ROOT_ID = 1;

	private SceneFactory provider;

	/**
	 * Until this is called, createView gives null for every id.
	 */
	protected final void setSceneProvider(SceneFactory provider)
	{
		this.provider = provider;
	}

	/**
	 * @return the view for the id, or null when this scene has no factory or the id no view.
	 */
	final View createView(int id)
	{
		return provider == null ? null : provider.createView(id);
	}
}

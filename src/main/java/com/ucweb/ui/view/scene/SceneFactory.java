/*
 * Maps a scene id to a view. create wraps a SceneManagerBase, so a Scene given that factory builds
 * its views through the manager's createSceneView.
 */
package com.ucweb.ui.view.scene;

import android.view.View;

/**
 * Builds the view for a scene id.
 */
public abstract class SceneFactory
{
	public abstract View createView(int id);

	/**
	 * A factory that asks the manager's createSceneView.
	 */
	public static SceneFactory create(final SceneManagerBase manager)
	{
		return new SceneFactory()
		{
			@Override
			public View createView(int id)
			{
				return manager.createSceneView(id);
			}
		};
	}
}

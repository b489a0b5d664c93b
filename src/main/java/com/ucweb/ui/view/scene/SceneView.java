/*
 * Optional hooks for scene views: SceneLayout.refresh calls onSceneHide before removing a view,
 * and onSceneShow after adding one or when its entry is on top again.
 */
package com.ucweb.ui.view.scene;

import com.ucweb.base.event.EventParams;

/**
 * Implemented by scene views that want to know when their SceneLayout shows or hides them.
 */
public interface SceneView
{
	/**
	 * @param first true the first time this stack entry is shown, false when it is shown again
	 *        after the scenes above it were closed.
	 * @param params the arguments the scene was opened with, or null.
	 */
	void onSceneShow(boolean first, EventParams params);

	void onSceneHide();
}

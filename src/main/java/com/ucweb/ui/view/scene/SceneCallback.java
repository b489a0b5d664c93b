/*
 * Abstract listener fed by SceneManagerBase.openScene with a callback, once for each scene shown
 * after the one it opened.
 */
package com.ucweb.ui.view.scene;

/**
 * Told when a scene comes into view or leaves it.
 */
public abstract class SceneCallback
{
	protected abstract void onVisibilityChanged(boolean visible);
}

/*
 * A scene layout with the main screen's back rule: handleBack returns true when it has changed the
 * scene stack, and false when the caller should handle back itself.
 */
package com.ucweb.master.main;

import android.content.Context;

import com.ucweb.base.service.ServiceLocator;
import com.ucweb.ui.view.scene.SceneLayout;

final class MainSceneLayout extends SceneLayout {

	final MainRootView owner;

	public MainSceneLayout(MainRootView view, Context context) {
		super(context);
		owner = view;
	}

	public final boolean handleBack() {

        int stackSize = this.getSceneCount();
        boolean bHandled = false;

        // A lone scene other than id 1 gets MainScene added and marked as root before the pop; a
        // lone scene with id 1, or an empty stack, returns false.
        if (stackSize == 1 && this.getCurrentSceneId() != 1) {

            sceneStack.addScene(ServiceLocator.get(MainScene.class));
            sceneStack.markAsRoot(ServiceLocator.get(MainScene.class));

            sceneStack.popScene();
            bHandled = true;

        } else if (stackSize > 1) {
            sceneStack.popScene();
            bHandled = true;
        }  
        
        return bHandled;
	}
}

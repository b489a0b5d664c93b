/*
 * A scene whose provider SceneFactory builds from the shared SceneManager; its constructor is
 * private, so MainLauncher creates it through Instantiator.
 */
package com.ucweb.master.main;

import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.ui.view.scene.Scene;
import com.ucweb.ui.view.scene.SceneFactory;

public class MainScene extends Scene {

	private MainScene() {
        setSceneProvider(SceneFactory.create(ServiceLocator.get(SceneManager.class)));
	}
}

/*
 * Hosts the main scene layout and forwards the activity's events to whichever scene view is
 * current. The constructor binds the layout to the shared SceneManager and switches to the
 * requested entry scene before adding the layout as its full-size child. Resume, pause and entry
 * dispatch do nothing to a scene when no scene view is current; back handling and the two getters
 * go straight to the layout.
 */
package com.ucweb.master.main;

import android.content.Context;
import android.widget.FrameLayout;

import com.ucweb.base.event.EventParams;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.memboost.utils.cleaner.running.killer.superboost.launch.SuperBoostLauncher;
import com.ucweb.master.ui.page.SceneViewBase;
import com.ucweb.ui.util.DensityUtils;

public class MainRootView extends FrameLayout {

	private MainSceneLayout sceneLayout;

	public MainRootView(Context context, int entryId, EventParams arguments) {
		super(context);

        SceneManager sceneManager = ServiceLocator.get(SceneManager.class);

		sceneLayout = new MainSceneLayout(this, context);
		sceneLayout.setSceneManager(sceneManager);
		sceneManager.switchScene(null, entryId, arguments);

		addView(sceneLayout, DensityUtils.MATCH_PARENT_PARAMS);
	}

	public final void resumeScene() {
		if (sceneLayout != null && sceneLayout.getCurrentSceneView() != null) {
			((SceneViewBase) sceneLayout.getCurrentSceneView()).onSceneResume();
		}
	}

	public final void hideScene() {
		if (sceneLayout != null && sceneLayout.getCurrentSceneView() != null) {
			sceneLayout.getCurrentSceneView();
			SceneViewBase.onScenePause();
		}
	}

	/**
	 * The entry id is passed to the current scene only if one exists, but pending
	 * SuperBoostLauncher work is resumed in every case.
	 */
	public final void dispatchEntry(int entryId) {
		if (sceneLayout != null && sceneLayout.getCurrentSceneView() != null) {
			((SceneViewBase) sceneLayout.getCurrentSceneView()).onActivityResultReceived(entryId);
		}

		SuperBoostLauncher.resumePending(ServiceLocator.get(SuperBoostLauncher.class));
	}

	public final boolean handleBack() {
		return sceneLayout.handleBack();
	}

	public final int getSceneState() {
		// MainActivityController compares this id with an incoming entry id to skip a redundant switch.
		return sceneLayout.getCurrentSceneId();
	}

	/**
	 * The number of scenes in the layout, the same count MainSceneLayout's back handling uses to
	 * choose between popping and rebuilding.
	 */
	public final int getStackSize() {
		return sceneLayout.getSceneCount();
	}
}

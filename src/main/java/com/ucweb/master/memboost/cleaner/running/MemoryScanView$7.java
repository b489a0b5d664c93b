package com.ucweb.master.memboost.cleaner.running;

import android.view.View;

import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.main.MainScene;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.stat2.StatReporter;

final class MemoryScanView$7 implements View.OnClickListener {
  final MemoryScanView view;

  MemoryScanView$7(MemoryScanView view) {
     this.view = view;
  }

  /**
   * Logs the event and opens MainScene with 11 in any state, even while scanning.
   */
  @Override
  public final void onClick(View v) {
     StatReporter.logEvent("MemoryBoost.IgnoreList");
     SceneManager manager = ServiceLocator.get(SceneManager.class);
     MainScene scene = ServiceLocator.get(MainScene.class);
     manager.openScene(scene, 11);
  }

}

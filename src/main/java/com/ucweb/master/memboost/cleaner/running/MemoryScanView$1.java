package com.ucweb.master.memboost.cleaner.running;

import android.view.View;

import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.main.MainEntryController;
import com.ucweb.master.main.scene.SceneManager;

final class MemoryScanView$1 implements View.OnClickListener {
  final MemoryScanView view;

  MemoryScanView$1(MemoryScanView view) {
     this.view = view;
  }

  @Override
  public final void onClick(View v) {
     MainEntryController entryController = ServiceLocator.get(MainEntryController.class);
     // Goes back only when MainEntryController has no pending action to consume.
     if (!entryController.consumePending()) {
        ServiceLocator.get(SceneManager.class).goBack();
     }

  }
}

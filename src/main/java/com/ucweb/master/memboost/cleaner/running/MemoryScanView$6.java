package com.ucweb.master.memboost.cleaner.running;

import android.view.View;
import android.widget.Toast;

import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.stat2.StatReporter;

import mobi.uclean.boost.R;

final class MemoryScanView$6 implements View.OnClickListener {
  final MemoryScanView view;

  MemoryScanView$6(MemoryScanView view) {
     this.view = view;
  }

  @Override
  public final void onClick(View v) {
      // Clicks count only in state 8. With nothing selected a toast is shown. Otherwise modules
      // are cleared, the clean scene is entered and state becomes 11, so repeat clicks do nothing
      // until a rescan.
      switch (this.view.state) {
          case 8:
              if (this.view.scanModel.getSelectedSize() > 0L) {

                  view.cleanerController.setModules(null);

                  ServiceLocator.get(SceneManager.class).showScene(view.viewConfig.cleanScene, null);
                  StatReporter.logEvent(view.viewConfig.startEventName);
                  this.view.setState(11);
              } else {
                  Toast.makeText(view.getContext(), R.string.clear_select_null, Toast.LENGTH_SHORT).show();
              }
              break;
          default:
              break;
      }

  }
}

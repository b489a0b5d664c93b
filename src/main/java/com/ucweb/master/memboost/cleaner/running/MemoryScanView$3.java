package com.ucweb.master.memboost.cleaner.running;

import android.view.View;

import com.ucweb.master.stat2.StatReporter;
import com.ucweb.ui.flux.anim.FluxAnimation;
import com.ucweb.ui.flux.anim.FluxAnimationListener;
import com.ucweb.ui.flux.view.FluxViewHelper;

/**
 * Listener on the progress view's enter animation.
 */
final class MemoryScanView$3 extends FluxAnimationListener {
    final MemoryScanView view;

    MemoryScanView$3(MemoryScanView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(FluxAnimation animation) {
      FluxViewHelper.setVisibility(this.view.progressView, View.VISIBLE);
      FluxViewHelper.setVisibility(this.view.container, View.VISIBLE);
      this.view.progressView.startSpinning();
  }

  @Override
  public final void onAnimationEnd(FluxAnimation animation, boolean finished) {
      // In 4 the scan is still running, so it waits in 6 for MemoryScanView$2. In 5 the scan
      // already finished, so results are shown now. Other states, e.g. 2 after a leave, do
      // nothing.
      switch(this.view.state){
          case 4:
              if(view.viewConfig.showScanningText) {
                  FluxViewHelper.setVisibility(view.scanningText, View.VISIBLE);
              }
              view.setState(6);
              break;
          case 5:
              //有运行中的软件，进入运行界面展示
              if (this.view.scanModel.getTotalSize() > 0) {
                  view.showRunningApps();
                  view.setState(7);
                  break;
              }
              StatReporter.logEvent(view.viewConfig.zeroEventName);
              view.showNoRunningApps();
              view.setState(8);
              break;
          default:
              break;
      }
  }
  }

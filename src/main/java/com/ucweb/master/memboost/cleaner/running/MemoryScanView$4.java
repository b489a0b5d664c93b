package com.ucweb.master.memboost.cleaner.running;

import android.view.View;

import com.ucweb.ui.flux.anim.FluxAnimation;
import com.ucweb.ui.flux.anim.FluxAnimationListener;
import com.ucweb.ui.flux.view.FluxViewHelper;

/**
 * Listener on the progress view's exit in startResultAnimation. The summary and operate button
 * appear as it starts, and the progress view is hidden at the end, whether or not the animation
 * finished.
 */
final class MemoryScanView$4 extends FluxAnimationListener {
    final MemoryScanView view;

    MemoryScanView$4(MemoryScanView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(FluxAnimation animation) {
      FluxViewHelper.setVisibility(this.view.summaryText, View.VISIBLE);
      FluxViewHelper.setVisibility(this.view.operateButton, View.VISIBLE);
      if (this.view.viewConfig.showScanningText) {
          FluxViewHelper.setVisibility(view.scanningText, View.INVISIBLE);
      }
  }

  @Override
  public final void onAnimationEnd(FluxAnimation paramFluxAnimation, boolean paramBoolean) {
      FluxViewHelper.setVisibility(this.view.progressView, View.INVISIBLE);
  }
}

package com.ucweb.master.memboost.cleaner.running;

import android.view.View;

import com.ucweb.ui.flux.anim.FluxAnimation;
import com.ucweb.ui.flux.anim.FluxAnimationListener;
import com.ucweb.ui.flux.view.FluxViewHelper;

/**
 * Same pattern for the empty result: the centre icon, tip and circle button appear as the progress
 * view starts leaving, and it is hidden at the end, finished or not.
 */
final class MemoryScanView$5 extends FluxAnimationListener {
    final MemoryScanView view;

    MemoryScanView$5(MemoryScanView view) {
        this.view = view;
    }

  @Override
  public final void onAnimationStart(FluxAnimation animation) {
      FluxViewHelper.setVisibility(this.view.centerIcon, View.VISIBLE);
      FluxViewHelper.setVisibility(view.boostedTipView, View.VISIBLE);
      FluxViewHelper.setVisibility(view.circleButton, View.VISIBLE);
      FluxViewHelper.setVisibility(this.view.scanningText, View.INVISIBLE);
  }

  @Override
  public final void onAnimationEnd(FluxAnimation animation, boolean complete) {
      FluxViewHelper.setVisibility(view.progressView, View.INVISIBLE);
  }
}

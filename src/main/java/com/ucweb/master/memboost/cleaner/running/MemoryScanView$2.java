package com.ucweb.master.memboost.cleaner.running;

import com.ucweb.base.event.EventParams;
import com.ucweb.base.event.listener.EventListener;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.base.format.SizeFormatter;
import com.ucweb.ui.flux.view.FluxViewHelper;

import android.view.View;

/**
 * Scan events drive the state machine. A finish in 6 and the end of the enter animation in 5 run
 * the same result branch, so results appear after whichever of the two comes last.
 */
final class MemoryScanView$2 implements EventListener {
    final MemoryScanView view;

    MemoryScanView$2(MemoryScanView view) {
        this.view = view;
    }

    @Override
    public final void onEvent(Object sender, int eventValue, Object event) {
      EventParams params = (EventParams)event;
      switch(eventValue){
          case 2: // scan progress
              switch(this.view.state) {
                  case 4:
                  case 6:
                      long time = System.currentTimeMillis();
                      // Progress redraws at most once per 50 ms; skipped updates are not replayed,
                      // but showRunningApps sets the final size.
                      if(time - view.lastUpdateTime > 50) {
                          view.sizeText.setText(SizeFormatter.format(view.scanModel.getTotalSize(), true));
                          String processName = EventParams.get(params, 1, null);
                          // A missing process name keeps the last one shown.
                          if (null != processName) {
                              view.scanningText.setText(processName);
                          }
                          view.lastUpdateTime = time;
                      }
                      break;
                  default:
                      break;
              }
              break;
          case 3: // scan finished
              String msg = "scan completed " + view.state;
              switch(this.view.state) {
                  // Finishing before the enter animation ends only moves to the odd partner state;
                  // MemoryScanView$3 shows the results later.
                  case 0:
                      this.view.setState(1);
                      break;
                  case 2:
                      this.view.setState(3);
                      break;
                  case 4:
                      this.view.setState(5);
                      break;
                  case 6:
                      if(this.view.viewConfig.showScanningText) {
                          FluxViewHelper.setVisibility(view.scanningText, View.INVISIBLE);
                      }
                      //有运行中的软件，进入运行界面展示
                      if (this.view.scanModel.getTotalSize() > 0) {
                          view.showRunningApps();
                          view.setState(7);
                          break;
                      }
                      // With a total size of zero, the empty case is logged and the boosted result
                      // is shown instead of the list.
                      StatReporter.logEvent(view.viewConfig.zeroEventName);
                      view.showNoRunningApps();
                      view.setState(8);
                      break;
                  default:
                      break;
              }
              break;
          case 21:
              switch(this.view.state) {
                  // Events 21, 23 and 31 only refresh the texts once results are on screen in
                  // state 8; earlier they are ignored.
                  case 8:
                      this.view.summaryText.setText(this.view.formatRunningText(this.view.scanModel.getSelectedSize()));
                      break;
                  default:
                      break;
              }
              break;
          case 23:
          case 31:
              switch(this.view.state) {
                  case 8:
                      this.view.sizeText.setText(SizeFormatter.format(this.view.scanModel.getTotalSize(), true));
                      this.view.summaryText.setText(this.view.formatRunningText(this.view.scanModel.getSelectedSize()));
                      this.view.cleanerController.refresh();
                      break;
                  default:
                      break;
              }
              break;
          default:
              break;
      }
  }
 }

/*
 * Runs a one-tap memory boost as a state machine kept in the state field. onMessage starts a
 * memory scan on the shared MemBoostRunner and registers eventListener. The runner's event 1 calls
 * start, which plays the rocket animation in an overlay window. The runner's event 13 ends the
 * scan. The result window appears only after both the scan and the animation have finished, in
 * either order. It closes after 1500 ms, or sooner if tapped, which opens the main screen and
 * resets the state to 0.
 */
package com.ucweb.master.memboost.onetapboost;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ucweb.base.AppContext;
import com.ucweb.base.MainHandler;
import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.daemon.DaemonClient;
import com.ucweb.master.floatwidget.FloatWidgetActions;
import com.ucweb.master.main.MainActivity;
import com.ucweb.master.memboost.cleaner.running.MemBoostRunner;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.ui.view.WindowView;
import com.ucweb.base.format.SizeFormatter;

import java.util.HashMap;
import java.util.Map;

public class OneTapBoostController extends DaemonClient
{
    static final String tag = OneTapBoostController.class.getSimpleName();

    WindowView boostWindow;
    OneTapBoostView boostView;
    
    WindowView resultWindow;
    
    /**
     * Progress: 0 idle, 1 scan started, 2 scan finished with the animation still running, 3
     * animation finished with the scan still running, 4 result shown; dismissResult sets it back
     * to 0.
     */
    int state;
    
    public OneTapBoostController()
    {
    	this.state = 0;
    }

    @Override
    protected final void onMessage(int what, int arg1, Bundle data)
    {
		// Only message 1 in state 0 starts a boost, so a repeated request while a boost is in
		// progress is ignored.
		switch (what) {
		case 1:
			switch (state) {
			case 0: {
				state = 1;
				StatReporter.logEvent("shortcut.boost");
				StatReporter.logEventPairs("main.info", "session.on.start",
						"ClearShortcut");
				StatReporter.logEndEvent("RocketBoost.TimeSpend");
				StatReporter.trackForeground();
				MemBoostRunner cleaner = ServiceLocator
						.get(MemBoostRunner.class);
				// The runner is a shared service, so it is reset and given this listener before
				// startScan; the listener removes itself after event 13.
				cleaner.setBoostLevel(2);
				cleaner.reset();
				cleaner.addListener(eventListener);
				cleaner.startScan();
			}
			}
		}
    }

	/**
	 * Called on the runner's event 1. When the animation ends, the overlay is destroyed and the
	 * state moves from 1 to 3 (waiting for the scan) or from 2 to 4 (result shown now).
	 */
	public final void start() {
		boostWindow = new OverlayWindowView();
		boostView = new OneTapBoostView(AppContext.getAppContext());
		boostView.setListener(new OneTapBoostListener() {
			@Override
			public void onAnimationEnd() {
				if (boostWindow != null) {
					boostWindow.destroy();
					boostWindow = null;
					boostView = null;
				}
				switch (state) {
				case 1:
					state = 3;
					break;
				case 2:
					state = 4;
					showResult();
					break;
				}
			}
		});
		boostWindow.setContentView(boostView);
		boostWindow.show();

		boostView.start();
	}

    /**
     * The parameter named state is the runner's event code and shadows the field, so the field is
     * reached through OneTapBoostController.this.
     */
    private EventListener eventListener = new EventListener()
    {
        @Override
        public final void onEvent(Object cleaner, int state, Object eventData)
        {
            if(1 == state) {
            	start();
            } else if(13 == state) {
            	// Whichever of scan end and animation end arrives second shows the result: 1 goes
            	// to 2 here and is shown later by onAnimationEnd, while 3 goes to 4 and is shown
            	// now.
            	switch (OneTapBoostController.this.state) {
            	case 1: {
					OneTapBoostController.this.state = 2;
					Map<String, String> params = new HashMap<String, String>();
					params.put("RocketBoost.TimeSpend.end", Boolean.toString(true));
					StatReporter.logEndEventWithParams("RocketBoost.TimeSpend", params);
              	  	break;
            	}
				case 3:
					OneTapBoostController.this.state = 4;
					showResult();
					break;
				}
            	ServiceLocator.get(FloatWidgetActions.class).update();
				ServiceLocator
						.get(MemBoostRunner.class)
						.removeListener(this);        		
            }
        }        
    };
    
    /**
     * Shows the runner's selected count and formatted selected memory, then schedules the
     * automatic dismissal 1500 ms later.
     */
    final void showResult() {
		MemBoostRunner runner = ServiceLocator.get(MemBoostRunner.class);
		resultWindow = new WindowView();
		OneTapBoostResultView resultView = new OneTapBoostResultView(AppContext.getAppContext());
		resultWindow.setContentView(resultView);
		resultView.setResult(runner.getSelectedCount(), SizeFormatter.format(runner.selectedMemory));
		resultView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMainScreen();
			}
		});
		resultWindow.show();
		MainHandler.postDelayed(dismissRunnable, 1500L);
	}

	final void openMainScreen() {
		Intent intent = new Intent(AppContext.getAppContext(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("show_poster_flag", 1);
		AppContext.getAppContext().startActivity(intent);
		dismissResult();
	}
    
	final void dismissResult() {
		// After a tap has dismissed the window through openMainScreen, resultWindow is null, so
		// the delayed dismissRunnable does nothing.
		if (resultWindow != null) {
			state = 0;
			resultWindow.dismiss();
			resultWindow = null;
		}
	}
	
	private Runnable dismissRunnable = new Runnable() {
		@Override
		public void run() {
			dismissResult();
		}
	};
}

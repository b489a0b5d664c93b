/*
 * Runs the main activity's lifecycle for ActivityBase. onCreateReceived hands the activity to
 * MainLauncher, whose ready callback attaches rootView and clears starting; until then every other
 * callback does nothing. After that, new intents switch scenes by entry id, a start posts a
 * delayed rating dialog or clean task, a pause leaves a marker file that resume deletes, back
 * needs two presses to exit, and destroy stops services and saves the boost box.
 */
package com.ucweb.master.main;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.ucweb.base.AppContext;
import com.ucweb.base.MainHandler;
import com.ucweb.base.app.ActivityBase;
import com.ucweb.base.app.ActivityController;
import com.ucweb.base.app.App;
import com.ucweb.base.app.ComponentController;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.Prefs;
import com.ucweb.breakpad.InfoHelper;
import com.ucweb.breakpad.monitor.CrashMonitor;
import com.ucweb.master.base.androidsettings.auto.AutoExecutorController;
import com.ucweb.master.base.device.FileUtil;
import com.ucweb.master.boostbox.manager.BoostBoxManager;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.shortcut.ShortcutHelper;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.ui.rate.RateDialog;
import com.ucweb.master.utils.ActivityUtils;
import com.ucweb.master.utils.BackgroundExecutor;
import com.ucweb.master.utils.component.UserPresentReceiver;

import mobi.uclean.boost.R;

/**
 * Main activity controller. While starting is true, lifecycle, key and result callbacks are
 * ignored; the launcher's onReady clears it.
 */
public final class MainActivityController extends ActivityController {
	/**
	 * The activity driven here; the runnables use it to run the clean, show the dialog and finish.
	 */
	final ActivityBase activity;
	/**
	 * Built in createContent and null until then, which is why resume and pause check it.
	 */
	MainRootView rootView;

	/**
	 * Set false only in the launcher's ready callback and never set back.
	 */
	boolean starting = true;
	/**
	 * Posted 5 seconds after a start when no rating dialog is due; the same object is reused so
	 * onPause can remove it.
	 */
	private Runnable delayedCleanTask = new Runnable() {
		public final void run() {
			ActivityUtils.runClean(activity);
		}
	};

	public MainActivityController(ActivityBase activity) {
		super(activity, MainProcess.class);
		this.activity = activity;
	}

	@Override
	protected final void onCreateReceived(ComponentController component) {
		super.onCreateReceived(component);

		// Must run before MainLauncher's constructor calls setContentView, which Android requires
		// for window features.
		this.activity.requestWindowFeature(Window.FEATURE_NO_TITLE);

		final MainLauncher launcher = new MainLauncher(this.activity);
		AppContext.getCurrentActivity().getIntent();

		// onReady runs at once or after the UX page is accepted. Until then starting stays true.
		launcher.launch(this, new Runnable() {
			public final void run() {
				launcher.release();
				launcher.attachRootView(rootView);
				starting = false;
			}
		});
		// This file exists only between a pause and the next create or resume.
		FileUtil.deleteRecursively(InfoHelper.getBgFilePath());
	}

	public final boolean createContent(ViewGroup viewGroup) {
		Intent currentIntent = AppContext.getCurrentActivity().getIntent();
		// Reading the entry also sets MainEntryController's pending entry from this intent's
		// extras.
		int entryId = getEntryId(currentIntent);

		// The launching intent goes to the first scene under key 50, the same key
		// onNewIntentReceived uses for switchScene.
		EventParams eventParams =
				EventParams.obtain().put(50, AppContext.getCurrentActivity().getIntent());
		// A real entry id puts MainScene beneath the entry scene. Without one, scene 1 opens.
		if (entryId != -1) {
			ServiceLocator.get(SceneManager.class)
					.setBaseScene(ServiceLocator.get(MainScene.class));
		}

		// An entry_id of 4 gives scene 4; -1 falls back to scene 1.
		this.rootView = new MainRootView(this.activity, entryId == -1?1:entryId, eventParams);
		// -1 is MATCH_PARENT, so the root view fills the group in both directions.
		viewGroup.addView(this.rootView, new ViewGroup.LayoutParams(-1, -1));
		return false;
	}

	@Override
	protected final void onNewIntentReceived(Intent intent) {
		// Intents that arrive before the ready callback are dropped, including the call to super.
		if (!starting) {
			super.onNewIntentReceived(intent);
			int entryId = getEntryId(intent);
			// No entry id, or the scene already shown: only the pending entry is cleared, with no
			// switch.
			if (entryId == -1 || entryId == rootView.getSceneState()) {
				ServiceLocator.get(MainEntryController.class).detach();
			} else {
				EventParams param = EventParams.obtain();
				param.put(50, intent);
				ServiceLocator.get(SceneManager.class).switchScene(null, entryId, param);
			}
			// Reported in both branches, after the detach or the scene switch.
			ServiceLocator.get(MainEntryController.class).reportEntry();
		}
	}

	private static int getEntryId(Intent intent) {
		int out = -1;
		// Pending is reset first, so a missing extra leaves (-1, -1) rather than an older value.
		ServiceLocator.get(MainEntryController.class).setPending(-1, -1);
		int intExtra = intent.getIntExtra("entry_id", -1);
		int intExtra2 = intent.getIntExtra("entry_from", -1);
		ServiceLocator.get(MainEntryController.class).setPending(intExtra, intExtra2);

		// Only entry_id decides the result; entry_from is only stored as pending.
		if (-1 != intExtra) {
			out = intExtra;
		}
		return out;
	}

	/**
	 * Together with lastBackTime, records the last exit toast for doOnBackPressed.
	 */
	private boolean backPressed = false;
	private long lastBackTime = 0L;

	@Override
	protected final void onStartReceived() {
		super.onStartReceived();

		if (!starting) {
			CrashMonitor.onSessionStart();
			StatReporter.logEventPairs("main.info", "session.on.start", "Main");

			// Either the rating dialog or the clean task runs after 5 seconds, never both. onPause
			// cancels both, so leaving sooner skips them.
			if (RateDialog.canShowRateDialog()) {
				MainHandler.postDelayed(this.delayedRatingTask, 5000L);
			} else {
				MainHandler.postDelayed(this.delayedCleanTask,
						5000L);
			}
		}
	}

    private Runnable delayedRatingTask =
            new Runnable() {
                public final void run() {
                    // The params object is recycled as soon as showRateDialogIfNeeded returns.
                    EventParams context =
                            EventParams.obtain().put(2, Integer.valueOf(3));
                    RateDialog.showRateDialogIfNeeded(activity,
                            context);
                    context.recycle();
                }
            };

	@Override
	protected final void onStopReceived() {
		super.onStopReceived();

		if (!starting) {
			// Shortcuts are held back while the UX consent page is shown.
			if (!Prefs.getFlag("showing_ux_page")
					&& (App.getUpgradeType() == App.UPGRADE_TYPE_FIRST_TIME || App
							.getUpgradeType() == App.UPGRADE_TYPE_UP)) {
				// Both shortcuts are created on every stop of a first-install or upgraded run
				// while the UX page flag is off.
				ShortcutHelper.createMainShortcut();
				ShortcutHelper.createClearShortcut();
			}
			UserPresentReceiver.unregister(activity);
		}

	}

	@Override
	protected final void onResumeReceived() {
		super.onResumeReceived();

		if (!starting) {
			if (rootView != null) {
				rootView.resumeScene();
			}

			// Deleting the marker here closes the window that onPauseReceived opened.
			FileUtil.deleteRecursively(InfoHelper.getBgFilePath());
		}
	}

	@Override
	protected final void onPauseReceived() {
		super.onPauseReceived();

		if (!starting) {
			if (rootView != null) {
				rootView.hideScene();
			}

			FileUtil.touchFile(InfoHelper.getBgFilePath());
			MainHandler.removeTask(delayedCleanTask);
            MainHandler.removeTask(delayedRatingTask);
		}
	}

	@Override
	protected final void onActivityResultReceived(int entryId) {
		if (!starting) {
			// The int passed in is handed to the root view as an entry id.
			rootView.dispatchEntry(entryId);
		}
	}

	@Override
	public final boolean onKeyDownReceived(int keyCode, KeyEvent event) {
		if (!starting) {
			// 4 is KEYCODE_BACK and 0 is ACTION_DOWN. While starting, keys return false and are
			// left unhandled.
			if (keyCode == 4 && event.getAction() == 0) {
				// A pending entry takes the back press before the scene stack does.
				if (ServiceLocator.get(MainEntryController.class)
						.consumePending()) {
					return true;
				}
				if (doOnBackPressed(event)) {
					return true;
				}
			}
		} else {
			return false;
		}
		// Keys other than a back press, and back presses that nothing consumed, go to the base
		// handling.
		return super.onKeyDownReceived(keyCode, event);
	}

    // Returns false for repeated key events so they reach the default handling.
    private boolean doOnBackPressed(KeyEvent event) {
        // The current scene takes back first; the exit toast logic runs only when it declines.
        if (rootView.handleBack()) {
			return true;
        }
		if (event.getRepeatCount() != 0) {
			return false;
        }
		long currentTimeMillis = System.currentTimeMillis();
		// A second press within 3000ms of the last toast finishes the activity. After that window,
		// a new toast restarts the timer.
		if (backPressed && currentTimeMillis - lastBackTime < 3000L) {
			// A toast at t = 10000 and a press at 12500 gives 2500 < 3000 and finishes; a press at
			// 13500 instead shows a new toast and sets lastBackTime to 13500.
			activity.finish();
		} else {
			lastBackTime = currentTimeMillis;
			// 0 is Toast.LENGTH_SHORT.
			Toast.makeText(activity, R.string.app_back_tips,
					0).show();
			backPressed = true;
		}
		return true;
    }

	@Override
	protected final void onDestroyReceived() {
		// Teardown runs only if startup completed, matching the services started in
		// attachRootView.
		if (!starting) {
			StatReporter.onStop(activity);
			// The cancel goes out before the service is disconnected.
			ServiceLocator.get(AutoExecutorController.class).sendCancel();
			ServiceLocator.get(AutoExecutorController.class)
					.disconnectService();
			BackgroundExecutor.shutdown();

			// Writes any unsaved boost box edits and drops the manager's copy, so the float
			// widget's repository holds them.
			ServiceLocator.get(BoostBoxManager.class).release();
		}
		// super runs last, after the teardown, whether or not startup finished.
		super.onDestroyReceived();
	}
}

/*
 * Runs the main activity's start-up. The constructor installs an empty root frame as the content
 * view. launch registers the per-activity SceneManager, MainScene and MainEntryController and lets
 * the controller fill the frame. It then either overlays the one-time GuideView and holds onReady
 * back until onStartClicked slides the guide away, or runs onReady at once. attachRootView then
 * does the remaining work: asset copies after an upgrade, launch counters and flags, server
 * dispatch, a main.info statistics event and the float widget. onBackPressed ends the whole
 * process.
 */
package com.ucweb.master.main;

import android.os.Build;
import android.os.Process;
import android.widget.FrameLayout;

import com.ucweb.base.AppContext;
import com.ucweb.base.Platform;
import com.ucweb.base.event.listener.ActionListener;
import com.ucweb.base.app.ActivityBase;
import com.ucweb.base.app.App;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.CpuInfo;
import com.ucweb.base.util.FileCopier;
import com.ucweb.base.util.Instantiator;
import com.ucweb.base.util.Prefs;
import com.ucweb.base.util.VersionCheck;
import com.ucweb.master.base.androidsettings.auto.AutoExecutorController;
import com.ucweb.master.base.device.FileUtil;
import com.ucweb.master.base.device.RunPiePath;
import com.ucweb.master.base.scan.ScanFinishListener;
import com.ucweb.master.boostbox.BoostBoxHelper;
import com.ucweb.master.floatwidget.FloatWidgetClient;
import com.ucweb.master.main.page.PosterPage;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.memboost.model.store.MemBoostManager;
import com.ucweb.master.dispatch.ServerDispatcher;
import com.ucweb.master.store.ServerStore;
import com.ucweb.master.userinfo.ChannelInfo;
import com.ucweb.master.shortcut.ShortcutHelper;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.ui.guide.GuideCallback;
import com.ucweb.master.ui.guide.GuideView;
import com.ucweb.master.utils.ActivityUtils;
import com.ucweb.master.utils.component.UserPresentReceiver;
import com.ucweb.ui.flux.anim.FluxAnimation;
import com.ucweb.ui.flux.anim.FluxAnimationListener;
import com.ucweb.ui.flux.anim.FluxAnimator;
import com.ucweb.ui.flux.anim.easing.Easing;
import com.ucweb.ui.flux.view.FluxViewHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public final class MainLauncher implements GuideCallback {
	private ActivityBase activity;
	private FrameLayout rootFrame;
	/**
	 * Start-up continuation from the caller; launch runs it directly, or onStartClicked runs it
	 * after the guide slides away. It may be null.
	 */
	Runnable onReady;
	/**
	 * Set only when launch shows the guide; onStartClicked reads its height and removes it.
	 */
	GuideView uxPage;
	PosterPage posterPage;
	MemBoostManager memBoostManager;
	private MainActivityController host;

	public MainLauncher(ActivityBase activity) {
		this.activity = activity;
		this.rootFrame = new FrameLayout(activity);
		this.activity.setContentView(this.rootFrame);
	}

	public final void launch(MainActivityController controller, Runnable onReady) {
		this.onReady = onReady;
		this.host = controller;

		// Each start builds its scenes anew, on its own activity.
		ServiceLocator.register(this.activity, Instantiator.newInstance(SceneManager.class));
		ServiceLocator.register(this.activity, Instantiator.newInstance(MainScene.class));
		ServiceLocator.register(this.activity, Instantiator.newInstance(MainEntryController.class));
		ServiceLocator.get(SceneManager.class).attachActivity(this.activity);

		EventParams context =
				EventParams.obtain().put(0, Boolean.valueOf(true));
		ScanFinishListener.register();
		context.recycle();

		// The controller's content is added first, so the guide view added afterwards sits above
		// it in the frame.
		this.host.createContent(this.rootFrame);

		boolean pageFlag =
				Prefs.getFlag("ux_page_showed");
		boolean optionFlag =
				Prefs.getBoolean("QuickSettings",
						"setting_anonymous_statistics", false);

		// The literal comparison is always true, so only the two flags decide: the guide shows
		// when the statistics option is off and the page has not been shown before. Example: a
		// fresh install has both flags false and gets the guide; once onStartClicked sets
		// ux_page_showed, it never appears again.
		if ("GP".equalsIgnoreCase("gp") && !optionFlag && !pageFlag) {
			this.uxPage = new GuideView(this.activity, this);
			// Passing -1 for width and height means MATCH_PARENT, so the guide covers the whole
			// frame.
			this.rootFrame.addView(this.uxPage, -1, -1);
			// While this flag is set, MainActivityController skips shortcut creation in onStop.
			Prefs.putFlag("showing_ux_page", true);
		} else if (this.onReady != null) {
			// Without the UX page, startup continues right away. Otherwise it waits for
			// onStartClicked.
			this.onReady.run();
		}

	}

	public final void release() {
		StatReporter.onStart(this.activity);
		ShortcutHelper.initReadFailedLog();
	}

	@Override
	public final void onStartClicked() {
		// Both flags are written before the animation starts, so even an interrupted slide leaves
		// the guide marked as seen.
		Prefs.putFlag("showing_ux_page", false);
		Prefs.putFlag("ux_page_showed", true);

		FluxAnimator animator =
				FluxAnimator.create(2, new Object[] { this.uxPage });
		// The value runs from 0 to -1.2 times the guide's height over 600ms with deceleration; a
		// 1000px guide ends at -1200.
		animator.setFrom(Integer.valueOf(0)).setTo(Float.valueOf(-1.2F * this.uxPage.getHeight()))
				.setEasing(Easing.decelerate(0.25F)).setDuration(600).setFillMode(2)
				.setListener(new FluxAnimationListener() {
					@Override
					public final void onAnimationEnd(FluxAnimation animation,
							boolean finished) {
						// Runs whether or not the animation finished, so once it ends the guide is
						// always removed and start-up always continues.
						FluxViewHelper.removeFromParent(uxPage);
						if (onReady != null) {
							onReady.run();
						}
					}
				});
		animator.start();
	}

	/**
	 * Its onAction is empty; attachRootView adds it to the MemBoostManager listeners on the launch
	 * where initKeep is first set.
	 */
	private ActionListener uxListener =
            new ActionListener() {
                @Override
                public final void onAction() {
                }
            };

    /**
     * The same 600ms slide as onStartClicked, applied to posterPage, which is removed from its
     * parent at the end; unlike the guide slide, nothing runs afterwards.
     */
    private Runnable slideOutTask =
            new Runnable() {
                @Override
                public final void run() {
                    FluxAnimator animator =
                            FluxAnimator.create(2, new Object[] { posterPage });
                    animator.setFrom(Integer.valueOf(0)).setTo(Float.valueOf(-1.2F * posterPage.getHeight()))
                            .setEasing(Easing.decelerate(0.25F)).setDuration(600).setFillMode(2)
                            .setListener(new FluxAnimationListener() {
                                @Override
                                public final void onAnimationEnd(FluxAnimation animation,
                                        boolean finished) {
                                    FluxViewHelper.removeFromParent(posterPage);
                                }
                            });
                    animator.start();
                }
            };


    @Override
    public final void onBackPressed() {
        // finish alone would leave the process running; killing its own pid right afterwards also
        // drops all in-memory state.
        this.activity.finish();
        Process.killProcess(Process.myPid());
    }

    public final void attachRootView(MainRootView rootView) {
        ServiceLocator.get(MainEntryController.class).attach(this.activity, rootView);

        if (App.getUpgradeType() != App.UPGRADE_TYPE_NONE) {
            String filesDir = AppContext.getAppContext()
                    .getFilesDir() + File.separator;
            FileCopier.copyAsset("RemoteTools.jar",
                    filesDir + "RemoteTools.jar", true);
        }

        // Below API 16, run_pie is copied on upgrade and made executable. waitFor blocks until
        // chmod exits, so the file is ready before this method moves on; interruption and I/O
        // failures are ignored.
        if (Platform.sdkInt < 16
                && App.getUpgradeType() != App.UPGRADE_TYPE_NONE) {
            FileCopier.copyAsset("run_pie", RunPiePath.getRunPiePath(), true);

            try {
                Runtime.getRuntime()
                        .exec(new String[] { "chmod", "755",
                                RunPiePath.getRunPiePath() }).waitFor();
            } catch (InterruptedException e) {
                ;
            } catch (IOException e) {
                ;
            }
        }

        // installBinaries runs on a new thread, and copiedAssets is set only when it returns true,
        // so a failed install is tried again on the next launch.
        if (!Prefs.getBoolean("default",
                "copiedAssets", false)) {
            (new Thread(new Runnable() {
                public final void run() {
                    if (FileUtil.installBinaries()) {
                        Prefs.putBoolean("default",
                                "copiedAssets", true);
                    }

                }
            })).start();
        }

        Prefs.putLong("default", "lastUseTime",
                System.currentTimeMillis());
        // Launches of this version; RateDialog asks for a rating at the 20th.
        String startCountKey = "start_time_count_" + App.getVersionCode();
        // Read, increment and write on a key that contains the version code, so counting restarts
        // for each version; with version code 123, the third launch stores 3 under
        // start_time_count_123.
        Prefs.getPrefs("default").edit().putInt(startCountKey, Prefs.getInt("default", startCountKey, 0) + 1).apply();

        // initKeep makes this a once-only step: the listener is added and the flag set on the
        // first launch that gets here.
        if (!Prefs.getBoolean("default", "initKeep", false)) {
            this.memBoostManager = ServiceLocator
                    .get(MemBoostManager.class);
            this.memBoostManager.getListeners()
                    .add(this.uxListener);
            Prefs.putBoolean("default", "initKeep", true);
        }

        // On API levels below 11, the notification toggle is switched off at every launch.
        if (Build.VERSION.SDK_INT < 11) {
            Prefs.putBoolean("QuickSettings",
                    "setting_notification_toggle", false);
        }

        (new Thread(new Runnable() {
            public final void run() {
                Prefs.putBoolean("default",
                        "initCacheWhiteDB", true);
            }
        })).start();
        // These are the same upgrade types for which MainActivityController creates shortcuts on stop.
        if (App.getUpgradeType() == App.UPGRADE_TYPE_UP
                || App.getUpgradeType() == App.UPGRADE_TYPE_FIRST_TIME) {
            ServerStore stroe = ServiceLocator
                    .get(ServerStore.class);
            stroe.setUpdateTimestamp(0L);
        }

        ServiceLocator.get(ServerDispatcher.class)
                .start();
        BoostBoxHelper.prepare();
        // The local variable keeps the value read before the flag is cleared, so the rest of this
        // call still treats a first launch as first.
        boolean firstLaunch = Prefs.getBoolean("default", "first_launch",
                true);
        if (firstLaunch) {
            Prefs.putBoolean("default", "first_launch", false);
        }

        HashMap params = new HashMap<String, String>();
        params.put("info.cpu_arch", CpuInfo.getCpuArch());

        // The channel is reported as GP, the channel and the sub-channel, joined by dots.
        params.put("info.channel",
                new StringBuilder()
                        .append("GP")
                        .append(".")
                        .append(ServiceLocator.get(ChannelInfo.class).getChannel())
                        .append(".")
                        .append(ServiceLocator.get(ChannelInfo.class).getSubChannel())
                        .toString());
        params.put("info.versioncode",
                String.valueOf(App.getVersionCode()));


        // Device and exit details are added only on launches after the first.
        if (!firstLaunch) {
            boolean greaterThan16 = VersionCheck.isAtLeast(16);
            // isAtLeast(16) is also true at 16, so API 16 reports "16+".
            params.put("device.sdk", greaterThan16 ? "16+" : "-16");
            if (greaterThan16) {
                ServiceLocator.get(AutoExecutorController.class);
                params.put("accessibility.setting",
                        AutoExecutorController.isAccessibilityServiceRunning() ?
                                "on":"off");
            }

            String lastExitStatus;
            // Any flag other than 0, 1 or 2 reports unknown; flag 0 also logs foreground.crash
            // just below.
            switch(App.getRecentFlag()) {
                case 0:
                    lastExitStatus = "foreground";
                    break;
                case 1:
                    lastExitStatus = "background";
                    break;
                case 2:
                    lastExitStatus = "normal_exit";
                    break;
                default:
                    lastExitStatus = "unknown";
            }

            params.put("last.exit.state", lastExitStatus);
            if (App.getRecentFlag() == 0) {
                StatReporter.logEvent("foreground.crash");
            }
        }

        // Sent on every launch, first launches included, with at least the CPU architecture,
        // channel and version code.
        StatReporter.logEventWithParams("main.info",
                params);

        UserPresentReceiver.register(this.activity);
        // The entry controller attached at the start of this method is detached before its entry
        // is reported.
        ServiceLocator.get(MainEntryController.class).detach();
        ServiceLocator.get(MainEntryController.class).reportEntry();
        ActivityUtils.init();

        boolean showWidget = Prefs.getBoolean("QuickSettings",
                "show_float_widget", true);
        // The widget is shown unless show_float_widget has been set to false; it defaults to true.
        ServiceLocator.get(FloatWidgetClient.class).setWidgetVisible(showWidget);
    }
}

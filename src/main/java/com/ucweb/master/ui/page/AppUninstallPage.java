package com.ucweb.master.ui.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ucweb.base.event.EventParams;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.task.TaskDispatcher;
import com.ucweb.base.event.listener.ActionListener;
import com.ucweb.master.appmanager.pkglist.PackageListStore;
import com.ucweb.master.appmanager.uninstall.InstalledAppLoader;
import com.ucweb.master.base.androidsettings.auto.ActivityLaunchpad;
import com.ucweb.master.base.scan.ScanFinishListener;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.model.AppInfo;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.ui.view.CustomExpandListView;
import com.ucweb.master.ui.view.LoadingDialog;
import com.ucweb.master.utils.AppUtils;
import com.ucweb.master.utils.BackgroundExecutor;
import com.ucweb.base.format.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

import mobi.uclean.boost.R;

/**
 * Scene that lists installed apps, toggles selection of user apps, opens details for system apps
 * and runs uninstalls of the selected apps. state is 0 when idle, otherwise one of the STATE_
 * constants.
 */
public class AppUninstallPage extends SceneViewBase {
    
    InstalledAppLoader scanner;
    /**
     * Usual order is SCANNING, SCANNED, CLEANING, END_CLEAN; onSceneHide always puts it back to 0.
     */
    int state = 0;
    AppsListAdapter adapter;
    List<AppInfo> systemApps = new ArrayList<>();
    List<AppInfo> userApps = new ArrayList<>();
	List<AppInfo> residualApps = new ArrayList<>();
    long freedSize = 0;
    LoadingDialog loadingDialog;
    ClearPageView pageView;
    /**
     * Apps of the current clean run, in processing order; null when no run is active. Handler
     * messages refer to entries by their index here.
     */
    List<AppInfo> cleanQueue;
    boolean hasSelection;
    int scanStage = 2;
    CustomExpandListView listView;

    public AppUninstallPage(final Context context) {
        super(context);

        this.listView = new CustomExpandListView(context);
        adapter = new AppsListAdapter(context, listView);
        // Field initializers run before this body, so listSource and the click listeners are
        // already set.
        adapter.setListSource(this.listSource);
        listView.setOnChildClickListener(childClickListener);
        listView.setAdapter(adapter);
        
        FrameLayout contentWrapper = new FrameLayout(context);
        contentWrapper.addView(listView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        
        pageView = new ClearPageView(context);
        pageView.setBoostButtonListener(actionClickListener);
        pageView.setContentView(contentWrapper);
        
        pageView.getTitleBar().setLeftButtonListener(new AppUninstallPage$9(this));
        
        addView(pageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        final Resources res = getResources();
        pageView.getTitleBar().setTitle(res.getString(R.string.app_uninstall));
        // With state still 0 this leaves the button text untouched.
        updateActionButton();
    }

    private ExpandableListView.OnChildClickListener childClickListener = new AppUninstallPage$1(this);

    private View.OnClickListener actionClickListener = new AppUninstallPage$5(this);

    @SuppressLint("HandlerLeak")
	Handler messageHandler = new AppUninstallPage$6(this);

    final ActionListener scanTickListener = new AppUninstallPage$7(this);

	private UninstallListSource listSource = new AppUninstallPage$8(this);

    final void onAppClicked(AppInfo app) {
        switch (app.getType()) {
            case 0: // user app: toggle its selection
                app.setSelected(!app.isSelected());
                // A new selection after a finished clean puts the page back to SCANNED.
                if (state == STATE_END_CLEAN) {
                    state = STATE_SCANNED;
                }
                refreshSummary();
                adapter.notifyDataSetChanged();
                break;
            case 1: // system app: open its details screen
                ActivityLaunchpad.launch(AppUtils.createDetailsIntent(app.getPackageName()));
                // Logs the action offered for the app: "Disable" while it is enabled, otherwise
                // "Enable".
                StatReporter.logEventPairs("Uninstall.Info", "Toggle", app.isEnabled() ? "Disable" : "Enable");
                break;
            default:
                break;
        }
    }

    final void onScanFinished() {
        listView.expandGroup(0);
        pageView.setScanning(false);
        // State 0 means the page was hidden mid-scan; it stays idle instead of becoming SCANNED.
        switch (state) {
            case 0:
                break;
            default:
                state = STATE_SCANNED;
                break;
        }
        updateActionButton();
        refreshSummary();
    }

    /**
     * Appends selected system apps first, then selected user apps, so the queue handles them in
     * that order. The result is true only when a system app was selected; user apps do not set it.
     */
    private boolean collectSelected(List<AppInfo> list) {
	    boolean selected = false;
	    for (AppInfo app : systemApps) {
	        if (app.isSelected()) {
	            list.add(app);
	            selected = true;
	        }
	    }
	    for (AppInfo app : userApps) {
	        if (app.isSelected()) {
	            list.add(app);
	        }
	    }
	    return selected;
    }

    /**
     * The count covers user and system apps, never residual ones. The size sums only selected user
     * apps.
     */
    final void refreshSummary() {
        final Resources res = getResources();
        pageView.setSummary(
            res.getString(R.string.uninstall_app_total_count, systemApps.size() + userApps.size()),
            res.getString(R.string.x_mb_selected, SizeFormatter.format(totalSize(userApps), true)));
    }
    
    /**
     * A delay of 0 posts at once; otherwise the message is posted after delay milliseconds.
     */
    final void sendMessage(int what, int arg1, int arg2, long delay) {
        final Message m = Message.obtain();
        m.what = what;
        m.arg1 = arg1;
        m.arg2 = arg2;
        if (delay == 0L) {
            messageHandler.sendMessage(m);
        } else {
            messageHandler.sendMessageDelayed(m, delay);
        }
    }

    /**
     * Does nothing without a queue. Each queued app goes through AppUninstallPage$10.
     */
    final void startUninstallTasks() {
        if (cleanQueue != null) {
            TaskDispatcher.runAll(cleanQueue, new AppUninstallPage$10(this))
                    .setResultListener(new AppUninstallPage$11(this)).execute();
        }
    }

    /**
     * Only successful apps add to freedSize. arg2 carries the app's index in cleanQueue, which the
     * handler uses to find it.
     */
    final void onAppProcessed(AppInfo app, boolean success) {
        if (success) {
            freedSize += app.getSize();
        }
        sendMessage(success ? MSG_SUCCESS : MSG_FAILED, 0, cleanQueue.indexOf(app), 0L);
    }

    /**
     * Resets the freed total and rebuilds the queue from the current selection.
     * AppUninstallPage$12 then either runs the queue in the background or opens the system
     * uninstall screen for each app in turn.
     */
    final void startClean() {
        freedSize = 0;
        final List<AppInfo> last = cleanQueue;
        cleanQueue = new ArrayList<>();
        hasSelection = collectSelected(cleanQueue);
        BackgroundExecutor.execute(new AppUninstallPage$12(this));
    }

    /**
     * Acts only from idle. Removing before adding keeps scanTickListener registered once even if a
     * scan is requested again.
     */
    final void startScan() {
        switch (state) {
            case 0: {
                state = STATE_SCANNING;
                pageView.resetProgress();
                pageView.setSummary(SizeFormatter.format(0L, true), "");
                pageView.setProgressText(getResources().getString(R.string.scanning) + ":", null);
                scanner = new InstalledAppLoader();
                scanner.setProgressListener(new AppUninstallPage$2(this));
                scanner.setResultListener(new AppUninstallPage$3(this));
                InstalledAppLoader loader = scanner;
                // the scan itself is started by scanTickListener once the package list reports in
                PackageListStore store = ServiceLocator.get(PackageListStore.class);
                store.getListeners().remove(scanTickListener);
                store.getListeners().add(scanTickListener);
                if (!store.isLoaded()) {
                    store.load();
                }
                break;
            }
            default:
                break;
        }
    }

    final void showResidualApps() {
        EventParams params = EventParams.obtain();
        params.put(CriticalAppsPage.KEY_APPS, residualApps);
        ServiceLocator.get(SceneManager.class).showScene(129, params);
    }

    // page states; 0 means idle
    static final int STATE_SCANNING = 1;
    static final int STATE_SCANNED = 2;
    static final int STATE_CLEANING = 3;
    static final int STATE_END_CLEAN = 4;

	final static int MSG_CLEAN_END = 0;
	final static int MSG_SUCCESS = 1;
	final static int MSG_FAILED = 2;
	final static int MSG_PROGRESS = 3;

	/**
	 * Clears the lists and totals but leaves state as it is.
	 */
	@Override
	public final void onSceneShow(boolean animated, EventParams params) {
		super.onSceneShow(animated, params);
		systemApps.clear();
        userApps.clear();
        residualApps.clear();
        adapter.notifyDataSetChanged();
        pageView.reset();
        hasSelection = false;
        freedSize = 0;
	}

	@Override
	public final void onSceneShown(boolean animated, EventParams params) {
		// The scan begins when ScanFinishListener reports progress, through AppUninstallPage$4.
		ScanFinishListener.register(new AppUninstallPage$4(this));
	}

	@Override
	public final void onSceneHide() {
		super.onSceneHide();
		// Only a running scan needs cancelling. Resetting to 0 makes late progress callbacks and
		// onScanFinished leave the page idle.
		switch (state) {
            case STATE_SCANNING:
                scanner.cancel();
                pageView.setScanning(true);
                break;

            default:
                break;
        }
		this.state = 0;
	}

	@Override
	public final void onSceneRelease(boolean transition) {
		systemApps.clear();
        userApps.clear();
	}

	@Override
	public final void onActivityResult(int requestCode) {
		// Request 0 returns from the system uninstall screen for cleanQueue's first app. If that
		// app is still installed, the run ends. Otherwise its size is counted, it is dropped, and
		// the next app is prompted. After the last app, the run ends.
		if (requestCode == 0) {
            if (cleanQueue != null && cleanQueue.size() > 0) {
            	AppInfo app = cleanQueue.get(0);
                if (!AppUtils.isPackageInstalled(app.getPackageName())) {
                    freedSize += app.getSize();
                    userApps.remove(app);
                    adapter.notifyDataSetChanged();
                    cleanQueue.remove(0);
                    if (!cleanQueue.isEmpty()) {
                    	app = cleanQueue.get(0);
                        if (!AppUtils.launchUninstall((Activity) getContext(), app.getPackageName())) {
                            Toast.makeText(getContext(), R.string.app_uninstall_failed, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        sendMessage(MSG_CLEAN_END, 0, 0, 0L);
                        cleanQueue = null;
                    }
                } else {
                    sendMessage(MSG_CLEAN_END, 0, 0, 0L);
                    cleanQueue = null;
                }
            }
        }		
	}

	/**
	 * Idle and cleaning return early, keeping the current button text.
	 */
	final void updateActionButton() {
        int action;
        switch (state) {
            default:
                return;
            case STATE_SCANNING:
                action = R.string.stop_scan_button;
                break;
            case STATE_SCANNED:
            case STATE_END_CLEAN:
                action = R.string.uninstall;
                break;
        }
        pageView.setBoostButtonText(getResources().getString(action));
    }
	
	/**
	 * Sums the sizes of selected apps only; a null list gives 0.
	 */
	private static long totalSize(final List<AppInfo> apps) {
        long size = 0;
        if (apps == null) {
            return size;
        }
        for (AppInfo app : apps) {
            if (app.isSelected()) {
                size += app.getSize();
            }
        }
        return size;
    }
}

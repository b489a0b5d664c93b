/*
 * Lists installed apps in three groups (user, system and residual), lets the user select user apps
 * to uninstall, and opens the details screen for system apps. Scanning starts when
 * ScanStageListener calls startScan. startScan registers ScanTickListener with PackageListStore,
 * and the store's notification runs InstalledAppLoader, whose progress results
 * ScanProgressCallback sorts into the three lists. Cleaning starts from the action button:
 * startClean builds cleanQueue, and RootCheckCallback then either runs UninstallTask over the
 * queue, which reports through MessageHandler, or opens the system uninstall screen one app at a
 * time, with onActivityResult moving to the next. The int field state, shared by every listener
 * and callback, gates which actions each one takes.
 */
package com.ucweb.master.ui.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ucweb.base.Assertions;
import com.ucweb.base.callback.ResultCallback;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.task.BackgroundTask;
import com.ucweb.base.task.TaskDispatcher;
import com.ucweb.base.util.Pair;
import com.ucweb.base.event.listener.ActionListener;
import com.ucweb.master.appmanager.pkglist.PackageListStore;
import com.ucweb.master.appmanager.uninstall.InstalledAppLoader;
import com.ucweb.master.base.androidsettings.auto.ActivityLaunchpad;
import com.ucweb.master.base.scan.ScanFinishListener;
import com.ucweb.master.base.scan.ScanProgressListener;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.model.AppInfo;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.ui.view.CustomExpandListView;
import com.ucweb.master.ui.view.LoadingDialog;
import com.ucweb.master.utils.AppUtils;
import com.ucweb.master.utils.BackgroundExecutor;
import com.ucweb.master.utils.StorageUtils;
import com.ucweb.base.format.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

import mobi.uclean.boost.R;

public class AppUninstallPage extends SceneViewBase {
    
    /**
     * Created anew by each startScan; onSceneHide cancels it only while a scan is running.
     */
    InstalledAppLoader scanner;
    /**
     * Moves 0 → STATE_SCANNING → STATE_SCANNED → STATE_CLEANING → STATE_END_CLEAN; onSceneHide
     * always drops it back to 0.
     */
    int state = 0;
    AppsListAdapter adapter;
    List<AppInfo> systemApps = new ArrayList<>();
    List<AppInfo> userApps = new ArrayList<>();
	List<AppInfo> residualApps = new ArrayList<>();
    /**
     * Sum of getSize for apps removed or disabled in the current clean, passed to
     * StorageUtils.recordFreed when the clean ends.
     */
    long freedSize = 0;
    LoadingDialog loadingDialog;
    ClearPageView pageView;
    /**
     * Apps to process in the current clean, system apps before user apps; null when no clean is
     * running, which the handler checks for to ignore late messages.
     */
    List<AppInfo> cleanQueue;
    boolean hasSelection;
    /**
     * Last stage passed to ScanStageListener.onProgress.
     */
    int scanStage = 2;
    CustomExpandListView listView;

    /**
     * Builds the list inside a FrameLayout, hands that to ClearPageView as its content, and wires
     * the action and back buttons; updateActionButton changes no text yet, because state starts at
     * 0.
     */
    public AppUninstallPage(final Context context) {
        super(context);

        this.listView = new CustomExpandListView(context);
        adapter = new AppsListAdapter(context, listView);
        adapter.setListSource(this.listSource);
        listView.setOnChildClickListener(childClickListener);
        listView.setAdapter(adapter);
        
        FrameLayout contentWrapper = new FrameLayout(context);
        contentWrapper.addView(listView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        
        pageView = new ClearPageView(context);
        pageView.setBoostButtonListener(actionClickListener);
        pageView.setContentView(contentWrapper);
        
        pageView.getTitleBar().setLeftButtonListener(new BackClickListener(this));
        
        addView(pageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        final Resources res = getResources();
        pageView.getTitleBar().setTitle(res.getString(R.string.app_uninstall));
        updateActionButton();
    }

    private ExpandableListView.OnChildClickListener childClickListener = new ChildClickListener(this);

    private View.OnClickListener actionClickListener = new ActionClickListener(this);

    /**
     * Created in the constructor, so it delivers messages on the thread that built the page, which
     * lets background task results change the lists and views there.
     */
    @SuppressLint("HandlerLeak")
	Handler messageHandler = new MessageHandler(this);

    /**
     * Kept in a final field so startScan can remove the same instance before adding it again.
     */
    final ActionListener scanTickListener = new ScanTickListener(this);

	/**
	 * Gives the adapter the page's own list objects, so changes to userApps, systemApps or
	 * residualApps show after notifyDataSetChanged.
	 */
	private UninstallListSource listSource = new ListSource(this);

    final void onAppClicked(AppInfo app) {
        switch (app.getType()) {
            case 0: // user app: toggle its selection
                app.setSelected(!app.isSelected());
                // Changing the selection after a clean has ended returns the page to the scanned
                // state.
                if (state == STATE_END_CLEAN) {
                    state = STATE_SCANNED;
                }
                refreshSummary();
                adapter.notifyDataSetChanged();
                break;
            case 1: // system app: open its details screen
                ActivityLaunchpad.launch(AppUtils.createDetailsIntent(app.getPackageName()));
                StatReporter.logEventPairs("Uninstall.Info", "Toggle", app.isEnabled() ? "Disable" : "Enable");
                break;
            default:
                break;
        }
    }

    /**
     * Runs when the loader reports completion. If the page was hidden mid-scan, state is 0 and
     * stays 0, so the page does not look scanned on its next show.
     */
    final void onScanFinished() {
        listView.expandGroup(0);
        pageView.setScanning(false);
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
     * Appends selected system apps first and then selected user apps, which fixes the queue
     * indices that the progress and result messages use.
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
     * The count covers user and system apps, not residual ones; the selected size sums only
     * selected user apps, e.g. two selected user apps of 10 MB and 5 MB give 15 MB.
     */
    final void refreshSummary() {
        final Resources res = getResources();
        pageView.setSummary(
            res.getString(R.string.uninstall_app_total_count, systemApps.size() + userApps.size()),
            res.getString(R.string.x_mb_selected, SizeFormatter.format(totalSize(userApps), true)));
    }
    
    /**
     * Takes a pooled Message; a delay of 0 posts it at once, any other value posts it after that
     * many milliseconds.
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
     * Does nothing without a queue. Each queued app goes through UninstallTask.
     */
    final void startUninstallTasks() {
        if (cleanQueue != null) {
            TaskDispatcher.runAll(cleanQueue, new UninstallTask(this))
                    .setResultListener(new CleanEndCallback(this)).execute();
        }
    }

    /**
     * Called from the uninstall and disable callbacks; the list update is posted to the handler
     * with the app's queue index in arg2, and only successes add to freedSize.
     */
    final void onAppProcessed(AppInfo app, boolean success) {
        if (success) {
            freedSize += app.getSize();
        }
        sendMessage(success ? MSG_SUCCESS : MSG_FAILED, 0, cleanQueue.indexOf(app), 0L);
    }

    /**
     * Resets the freed total and rebuilds the queue from the current selection.
     * RootCheckCallback then either runs the queue in the background or opens the system
     * uninstall screen for each app in turn.
     */
    final void startClean() {
        freedSize = 0;
        cleanQueue = new ArrayList<>();
        hasSelection = collectSelected(cleanQueue);
        BackgroundExecutor.execute(new RootCheckCallback(this));
    }

    /**
     * Does nothing unless the page is idle, so repeated stage reports cannot restart a running
     * scan.
     */
    final void startScan() {
        switch (state) {
            case 0: {
                state = STATE_SCANNING;
                pageView.resetProgress();
                pageView.setSummary(SizeFormatter.format(0L, true), "");
                pageView.setProgressText(getResources().getString(R.string.scanning) + ":", null);
                scanner = new InstalledAppLoader();
                scanner.setProgressListener(new ScanProgressCallback(this));
                scanner.setResultListener(new ScanResultCallback(this));
                // the scan itself is started by scanTickListener once the package list reports in
                PackageListStore store = ServiceLocator.get(PackageListStore.class);
                // Removing before adding keeps one registration even if the page scans again.
                store.getListeners().remove(scanTickListener);
                store.getListeners().add(scanTickListener);
                // When the store is already loaded, the scan waits for the store's next
                // notification to scanTickListener.
                if (!store.isLoaded()) {
                    store.load();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Opens another scene with the residual list passed under CriticalAppsPage.KEY_APPS.
     */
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

	/**
	 * Message codes for MessageHandler; MSG_PROGRESS carries the queue size in arg1, and it and
	 * MSG_SUCCESS carry the queue index in arg2.
	 */
	final static int MSG_CLEAN_END = 0;
	final static int MSG_SUCCESS = 1;
	final static int MSG_FAILED = 2;
	final static int MSG_PROGRESS = 3;

	/**
	 * Empties all three lists and the page view before showing, so each visit starts from a fresh
	 * scan; state is already 0 because onSceneHide reset it.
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
		// The scan begins when ScanFinishListener reports progress, through ScanStageListener.
		ScanFinishListener.register(new ScanStageListener(this));
	}

	/**
	 * A running scan is cancelled so its later progress results are dropped.
	 */
	@Override
	public final void onSceneHide() {
		super.onSceneHide();
		switch (state) {
            case STATE_SCANNING:
                scanner.cancel();
                pageView.setScanning(true);
                break;

            default:
                break;
        }
		// Resetting to idle lets the next ScanStageListener report start a new scan.
		this.state = 0;
	}

	/**
	 * Frees the two scanned lists; residualApps is kept until the next onSceneShow.
	 */
	@Override
	public final void onSceneRelease(boolean transition) {
		systemApps.clear();
        userApps.clear();
	}

	/**
	 * Continues the clean that runs through the system uninstall screen: request code 0 is the
	 * return from that screen for the app at the head of cleanQueue.
	 */
	@Override
	public final void onActivityResult(int requestCode) {
		if (requestCode == 0) {
            if (cleanQueue != null && cleanQueue.size() > 0) {
            	AppInfo app = cleanQueue.get(0);
                // A package that is no longer installed counts as uninstalled. For queue [A, B]: A
                // gone → A is dropped and B's screen opens; B gone → the queue is empty and the
                // clean ends.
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
                    // The head app is still installed, so the remaining queue is dropped and the
                    // clean ends.
                    sendMessage(MSG_CLEAN_END, 0, 0, 0L);
                    cleanQueue = null;
                }
            }
        }		
	}

	/**
	 * In the idle and cleaning states the button keeps whatever text it last had.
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
	 * Returns 0 for a null list; otherwise sums getSize over the selected entries only.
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

	/**
	 * Handles taps on app rows: group 1 holds system apps, and every other group position is read
	 * from userApps.
	 */
	static final class ChildClickListener implements ExpandableListView.OnChildClickListener {
		final AppUninstallPage page;
		
		ChildClickListener(AppUninstallPage page) {
			this.page = page;
		}

		@Override
		public final boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
	        // Taps are ignored while idle, scanning or cleaning.
	        switch (page.state) {
	            case AppUninstallPage.STATE_SCANNED:
	            case AppUninstallPage.STATE_END_CLEAN:
	            	{
	            		List<AppInfo> list = (groupPosition == 1) ? page.systemApps : page.userApps;
	            		// the entry after the system apps opens the residual apps list
	            		if (groupPosition == 1 && childPosition == page.systemApps.size()) {
	            			page.showResidualApps();
	            			break;
	            		}
	                	AppInfo app = list.get(childPosition);
	                	page.onAppClicked(app);
	            	}
	                break;
	            default:
	                break;
	        }
	        // Always reports the click as handled, including ignored ones.
	        return true;
		}
	}

	/**
	 * Receives each app found by the loader as a Pair whose first item is the progress text and
	 * whose second is the AppInfo.
	 */
	static final class ScanProgressCallback implements ResultCallback {
		/**
		 * One default icon, loaded on first need and shared by every app that has none.
		 */
		Drawable icon;
		final AppUninstallPage page;

		ScanProgressCallback(AppUninstallPage page) {
			this.page = page;
		}

		@Override
		public final void onResult(Object result) {
			Pair progress = (Pair) result;
			// Results that arrive after the page left the scanning state are dropped.
			if (page.state == AppUninstallPage.STATE_SCANNING) {
				AppInfo app = (AppInfo) progress.second;
				if (app.getIcon() == null) {
					if (icon == null) {
						icon = page.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
					}
					app.setIcon(icon);
				}
				// Type 0 goes to userApps, 1 to systemApps and 2 to residualApps; any other type
				// fails the assertion.
				switch (app.getType()) {
					case 0:
						page.userApps.add(app);
						break;
					case 1:
						page.systemApps.add(app);
						break;
					case 2:
						page.residualApps.add(app);
						break;
					default:
						Assertions.check(false, "");
						break;
				}
				page.adapter.notifyDataSetChanged();
				page.pageView.setSummary(page.getResources().getString(R.string.uninstall_app_total_count,
						page.systemApps.size() + page.userApps.size()), "");
				page.pageView.setProgressText(page.getResources().getString(R.string.scanning) + ": ",
						(CharSequence) progress.first);
			}
		}
	}

	/**
	 * Any result, whatever its value, ends the scan.
	 */
	static final class ScanResultCallback implements ResultCallback {
		final AppUninstallPage page;

		ScanResultCallback(AppUninstallPage page) {
			this.page = page;
		}

		@Override
		public final void onResult(Object result) {
			page.onScanFinished();
		}
	}

	/**
	 * Each progress report stores the stage and tries to start a scan; startScan ignores the call
	 * unless the page is idle.
	 */
	static final class ScanStageListener implements ScanProgressListener {
		final AppUninstallPage page;

		ScanStageListener(AppUninstallPage page) {
			this.page = page;
		}

		@Override
		public final void onProgress(int stage) {
			page.scanStage = stage;
			page.startScan();
		}
	}

	/**
	 * The single action button: uninstalls in the scanned or end states and leaves the page while
	 * scanning.
	 */
	static final class ActionClickListener implements View.OnClickListener {
		final AppUninstallPage page;
		
		ActionClickListener(AppUninstallPage page) {
			this.page = page;
		}

		@Override
		public final void onClick(View v) {
	        switch (page.state) {
	            case AppUninstallPage.STATE_SCANNED:
	            case AppUninstallPage.STATE_END_CLEAN:
	                StatReporter.logEvent("uninstall.start.clean");
	                // State becomes STATE_CLEANING before startClean, so clicks during the clean
	                // are ignored; updateActionButton then leaves the text unchanged.
	                page.state = AppUninstallPage.STATE_CLEANING;
	                page.startClean();
	                page.updateActionButton();
	                break;

	            case AppUninstallPage.STATE_SCANNING:
	                StatReporter.logEvent("uninstall.stop.scaning");
	                // Leaving the page triggers onSceneHide, which cancels the scanner.
	                ServiceLocator.get(SceneManager.class).goBack();
	                break;

	            default:
	                break;
	        }
		}
	}

	/**
	 * Applies clean progress and results to the page on the handler's thread.
	 */
	static final class MessageHandler extends Handler {
		final AppUninstallPage page;
		
		MessageHandler(AppUninstallPage page) {
			this.page = page;
		}

		@Override
		public final void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        switch (msg.what) {
	            case AppUninstallPage.MSG_PROGRESS: {
	            	// The bounds checks drop messages that arrive after the queue was cleared or
	            	// that point past its end.
	            	if (page.cleanQueue == null) {
	            		return;
	            	}
	            	if (msg.arg2 >= page.cleanQueue.size()) {
	            		return;
	            	}
	                AppInfo app = page.cleanQueue.get(msg.arg2);
	                Resources res = page.getResources();
	                String message = res.getString(R.string.app_uninstall_loading) + " " + app.getLabel() + " ";
	                // Index 0 in a queue of 3 shows "(1/3)".
	                message += "(" + (msg.arg2 + 1) + "/" + msg.arg1 + ")";
	                // The dialog exists here because RootCheckCallback creates it before starting
	                // the tasks.
	                page.loadingDialog.setMessage(message);
	                break;
	            }

	            case AppUninstallPage.MSG_SUCCESS:
	                if (page.cleanQueue == null || page.cleanQueue.size() == 0) {
	            		return;
	            	}
	            	if (msg.arg2 >= page.cleanQueue.size()) {
	            		return;
	            	}
	                AppInfo app = page.cleanQueue.get(msg.arg2);
	                // A successful app leaves the list of its type; residual entries are never
	                // queued, so default does nothing.
	                switch (app.getType()) {
	                    case 0:
	                        page.userApps.remove(app);
	                        break;
	                    case 1:
	                        page.systemApps.remove(app);
	                        break;
	                    default:
	                        break;
	                }
	                page.adapter.notifyDataSetChanged();
	                break;

	            case AppUninstallPage.MSG_FAILED:
	                Toast.makeText(page.getContext(), R.string.app_uninstall_failed, Toast.LENGTH_SHORT).show();
	                break;

	            // Ends a clean on both paths: the task run via CleanEndCallback and the system
	            // uninstall screen via onActivityResult.
	            case AppUninstallPage.MSG_CLEAN_END:
	                if (page.loadingDialog != null) {
	                    page.loadingDialog.dismiss();
	                }
	                page.state = AppUninstallPage.STATE_END_CLEAN;
	                page.updateActionButton();
	                page.refreshSummary();
	                StorageUtils.recordFreed(page.freedSize);
	                // Clearing the queue makes any progress or success message still pending
	                // return early.
	                page.cleanQueue = null;
	                page.adapter.notifyDataSetChanged();
	                // The recycle tip appears only when hasSelection is set and some size was
	                // freed.
	                if (page.hasSelection && page.freedSize > 0L) {
	                    Toast.makeText(page.getContext(), R.string.uninstall_end_recyle_tips, Toast.LENGTH_SHORT).show();
	                }
	                break;

	            default:
	                break;
	        }	
		}
	}

	/**
	 * Runs on each PackageListStore notification, but only while scanning and only when the loader
	 * says it can execute.
	 */
	static final class ScanTickListener implements ActionListener {
		final AppUninstallPage page;
		
		ScanTickListener(AppUninstallPage page) {
			this.page = page;
		}

		@Override
		public final void onAction() {
	        switch (page.state) {
	        case AppUninstallPage.STATE_SCANNING:
	            if (page.scanner.canExecute()) {
	                page.adapter.refreshItems();
	                page.scanner.execute();
	            }
	            break;
	        default:
	            break;
	        }
		}
	}

	/**
	 * Returns the page's live lists, not copies.
	 */
	static final class ListSource implements UninstallListSource {
		final AppUninstallPage page;
		
		ListSource(AppUninstallPage page) {
			this.page = page;
		}

		@Override
		public final List<AppInfo> getUserApps() {
			return page.userApps;
		}

		@Override
		public final List<AppInfo> getSystemApps() {
			return page.systemApps;
		}

		@Override
		public final List<AppInfo> getResidualApps() {
			return page.residualApps;
		}
	}

	static final class BackClickListener implements View.OnClickListener {
		final AppUninstallPage page;

		BackClickListener(AppUninstallPage page) {
			this.page = page;
		}

		@Override
		public final void onClick(View v) {
			ServiceLocator.get(SceneManager.class).goBack();
		}
	}

	/**
	 * Processes one queued AppInfo per run: user apps are uninstalled and system apps toggled
	 * through disableApp.
	 */
	static final class UninstallTask extends BackgroundTask {
		final AppUninstallPage page;
		
		UninstallTask(AppUninstallPage page) {
			this.page = page;
		}

		/**
		 * Called after each result has been passed to the page.
		 */
		static Object cancelTask(UninstallTask task) {
			return task.cancel(null);
		}

		@Override
		protected final void doInBackground(Object item) {
			AppInfo app = (AppInfo) item;
			// arg1 is the queue size and arg2 the app's index, shown by the handler as
			// "(index+1/size)".
			page.sendMessage(AppUninstallPage.MSG_PROGRESS, page.cleanQueue.size(), page.cleanQueue.indexOf(app), 0L);
	        switch (app.getType()) {
	            case 0:
	                AppUtils.uninstallApp(app, new UninstallResult(this, app));
	                break;

	            case 1:
	                AppUtils.disableApp(app, new DisableResult(this, app));
	                break;

	            // Other types get no action and no result callback, so onAppProcessed is never
	            // called for them.
	            default:
	                break;
	        }
		}

		/**
		 * The result of disabling (or enabling) a system app: on success the app's enabled flag is turned
		 * over, then DisableReport reports the outcome to the page.
		 */
		static final class DisableResult implements ResultCallback {
			final UninstallTask task;
			private final AppInfo app;

			DisableResult(UninstallTask task, AppInfo app) {
				this.task = task;
				this.app = app;
			}

			@Override
			public final void onResult(Object result) {
				if ((Boolean) result) {
					app.setEnabled(!app.isEnabled());
				}
				new DisableReport(this, app).onResult(result);
			}

			static final class DisableReport implements ResultCallback {
				final DisableResult owner;
				private final AppInfo app;
				
				DisableReport(DisableResult owner, AppInfo app) {
					this.owner = owner;
					this.app = app;
				}

				@Override
				public final void onResult(Object result) {
					Boolean success = (Boolean) result;
			        owner.task.page.onAppProcessed(app, success);
			        UninstallTask.cancelTask(owner.task);
				}
			}
		}

		/**
		 * Passes the uninstall outcome to the page, which posts MSG_SUCCESS or MSG_FAILED, then
		 * cancels the task.
		 */
		static final class UninstallResult implements ResultCallback {
			final UninstallTask task;
			private final AppInfo app;

			UninstallResult(UninstallTask task, AppInfo app) {
				this.task = task;
				this.app = app;
			}

			@Override
			public final void onResult(Object result) {
				Boolean success = (Boolean) result;
				task.page.onAppProcessed(app, success);
				UninstallTask.cancelTask(task);
			}
		}
	}

	/**
	 * Hears the end of the queued uninstall run and ends the clean on the page's handler.
	 */
	static final class CleanEndCallback implements ResultCallback {
		final AppUninstallPage page;

		CleanEndCallback(AppUninstallPage page) {
			this.page = page;
		}

		@Override
		public final void onResult(Object result) {
			page.sendMessage(AppUninstallPage.MSG_CLEAN_END, 0, 0, 0L);
		}
	}

	/**
	 * Receives a Boolean from BackgroundExecutor. True runs the queue through UninstallTask behind
	 * a loading dialog; false opens the system uninstall screen for the head app, and
	 * onActivityResult moves on from there.
	 */
	static final class RootCheckCallback implements ResultCallback {
		final AppUninstallPage page;

		RootCheckCallback(AppUninstallPage page) {
			this.page = page;
		}

		@Override
		public final void onResult(Object result) {
			// The dialog is created before the tasks start, so MSG_PROGRESS can set its message.
			if ((Boolean) result) {
				if (page.cleanQueue != null && page.cleanQueue.size() > 0) {
					page.loadingDialog = new LoadingDialog(page.getContext(), R.string.app_uninstall_loading);
					page.loadingDialog.show();
					page.startUninstallTasks();
				} else {
					Toast.makeText(page.getContext(), R.string.clear_select_null, Toast.LENGTH_SHORT).show();
					// With nothing selected the page goes back to the scanned state and no clean
					// takes place.
					page.state = AppUninstallPage.STATE_SCANNED;
					page.cleanQueue = null;
				}
			} else if (page.cleanQueue.size() > 0) {
				AppInfo app = page.cleanQueue.get(0);
				if (!AppUtils.launchUninstall((Activity) page.getContext(), app.getPackageName())) {
					Toast.makeText(page.getContext(), R.string.app_uninstall_failed, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(page.getContext(), R.string.clear_select_null, Toast.LENGTH_SHORT).show();
				page.state = AppUninstallPage.STATE_SCANNED;
				page.cleanQueue = null;
			}
		}
	}
}

/*
 * Polls once per second for the package in the foreground and sorts it into one of three states: a
 * home-screen launcher, this app's own package, or anything else. It sends a broadcast through the
 * owning service only when that state changes. The constructor loads the launcher package list
 * first, because computeState reads it, and then computes and broadcasts the initial state. run
 * loops on whichever thread executes it until stopRequested is set. Below API 21 it reads the top
 * task; from 21 up it reads the foreground process list.
 */
package com.ucweb.master.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.ucweb.base.AppContext;
import com.ucweb.base.util.VersionCheck;
import com.ucweb.master.utils.ProcessUtils;

import java.util.ArrayList;
import java.util.List;

final class ForegroundWatcher implements Runnable {
    /**
     * Owning service; its serviceBase supplies the package manager, the app's own package name and
     * sendBroadcast.
     */
    final StateMonitorService mm;
    /**
     * Checked at the top of each loop pass, so setting it ends run only after the current pass and
     * its sleep.
     */
    boolean stopRequested = false;
    /**
     * Last foreground package seen; null until a poll succeeds, and it keeps its old value when a
     * poll finds nothing.
     */
    private String currentPackage;
    private String currentActivity;
    private List<String> homePackages = null;
    /**
     * -1 matches no state code, but the constructor overwrites it before run starts.
     */
    private int lastState = -1;

    public ForegroundWatcher(StateMonitorService service) {
        mm = service;
        stopRequested = false;

        // Must come before computeState, which calls contains on this list.
        homePackages = loadHomePackages();
        // currentPackage is still null here, so computeState returns OTHER and the first broadcast
        // is ACTION_STATE_OTHER with null extras.
        lastState = computeState();
        dispatchState(lastState);
    }


    private void dispatchState(int state) {
        switch (state) {
            case HOME: {
                mm.serviceBase.sendBroadcast(new Intent(StateMonitorService.ACTION_STATE_HOME));
                break;
            }
            case INNER: {
                mm.serviceBase.sendBroadcast(new Intent(StateMonitorService.ACTION_STATE_INNER));
                break;
            }
            case OTHER: {
                Intent intent = new Intent(StateMonitorService.ACTION_STATE_OTHER);
                // Only OTHER carries extras; from API 21 up the activity is an empty string
                // because only the process is known.
                intent.putExtra("package", this.currentPackage);
                intent.putExtra("activity", currentActivity);
                mm.serviceBase.sendBroadcast(intent);
                break;
            }
        }
    }

    @Override
    public final void run() {
        while (!this.stopRequested) {
            ActivityManager activityManager = AppContext.getActivityManager();

            // Below API 21 the top task gives the exact package and activity class.
            if (!VersionCheck.isAtLeast(21)) {
                List<ActivityManager.RunningTaskInfo> l = activityManager.getRunningTasks(1);

                if (l.size() > 0) {
                    ComponentName cn = l.get(0).topActivity;
                    currentPackage = cn.getPackageName();
                    currentActivity = cn.getClassName();
                }
            } else {
                List<ActivityManager.RunningAppProcessInfo> l = activityManager.getRunningAppProcesses();

                if (l != null) {
                    for (ActivityManager.RunningAppProcessInfo ra : l) {
                        // Foreground importance alone can match several processes, so the process
                        // must also have a ProcessUtils.getOomAdj value of 0; the first match wins
                        // and its first package is taken.
                        if (ra.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                                ProcessUtils.getOomAdj(ra.pid) == 0) {
                            currentPackage = ra.pkgList[0];
                            currentActivity = "";
                            break;
                        }
                    }
                }
            }

            int state = computeState();
            // Broadcasts only on transitions; switching between two unrelated apps stays OTHER and
            // sends nothing, even though the package changed.
            if (this.lastState != state) {
                dispatchState(state);
                this.lastState = state;
            }

            try {
                // An interrupt is swallowed, so the loop simply goes on to re-check stopRequested.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // Do nothing
            }
        }
    }

    private int computeState() {
        // Home
        if ((currentPackage != null) && homePackages.contains(currentPackage)) {
            return HOME;
        }

        // Internal
        boolean inner = (currentPackage != null)
                && currentPackage.startsWith(mm.serviceBase.getPackageName());
        if (inner)
            return INNER;

        // Other
        return OTHER;
    }

    private List<String> loadHomePackages() {
        List<String> results = new ArrayList<String>();

        PackageManager packageManager = mm.serviceBase.getPackageManager();

        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");

        int families = PackageManager.MATCH_DEFAULT_ONLY;
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category; a package
        // with two home activities is added twice, which contains tolerates.
        for (ResolveInfo associated : packageManager.queryIntentActivities(intent, families)) {
            String name = associated.activityInfo.packageName;
            results.add(name);
        }

        return results;
    }

    /**
     * State codes used only inside this class; the broadcast action is what carries the state out.
     */
    private static final int HOME = 0;
    private static final int INNER = 1;
    private static final int OTHER = 2;
}

/*
 * Walks the installed packages on a background task, measures each one's size and reports it to
 * listeners through an event dispatcher. onPreExecute has to run first, because it fetches the
 * PackageManager that scanPackages uses. scanPackages publishes one Triple of application info,
 * package name and size for each measured package, and onProgressUpdate turns each Triple into
 * events on the UI side. On Oreo and later the sizes come from StorageStatsManager; before that
 * they come from a hidden PackageManager call found by reflection and awaited through a latch.
 * onPostExecute sends the return code of scanPackages as the closing event.
 */
package com.ucweb.master.fileclean.model.pkgsize;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import com.ucweb.base.AppContext;
import com.ucweb.base.util.Pair;
import com.ucweb.base.data.Triple;
import com.ucweb.base.event.core.EventDispatcher;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.task.BaseTask;
import com.ucweb.base.util.VersionCheck;
import com.ucweb.master.filter.ExcludedPackages;
import com.ucweb.master.fileclean.app.AppInfos;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class PackageSizeScanner extends BaseTask {

    /**
     * Looked up once and cached for the whole process. It stays null if neither method name
     * exists, so the lookup is tried again on the next query.
     */
    private static Method sizeInfoMethod;

    /**
     * Reflected UserHandle.myUserId. It is needed only from Jelly Bean MR1 on, where the size call
     * takes a user id.
     */
    private static Method userIdMethod;

    private PackageManager packageManager;

    private EventDispatcher messenger;

    /**
     * The callbacks pass the field itself to dispatch, not this getter, so the dispatcher exists
     * only after something has called this method.
     */
    public final EventDispatcher getMessenger() {

        if (messenger == null) {
            messenger = new EventDispatcher();
        }
        return messenger;
    }

    @Override
    protected final Object doInBackground(Object param) {
        return scanPackages();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The result is the Integer from scanPackages (0, 2 or -1), sent as event 2 under key 1.
        Integer retCode = (Integer) result;
        EventParams params = EventParams.obtain().
                put(1, retCode);
        EventDispatcher.dispatch(messenger, this, 2, params);
        params.recycle();
    }

    @Override
    protected final void onProgressUpdate(Object update) {
        // Progress items are Triples of application info, package name and size, as built in
        // scanPackages.
        Triple<ApplicationInfo, String, Long> result = (Triple<ApplicationInfo, String, Long>) update;
        ApplicationInfo info = result.first;
        String appLabel = AppInfos.getAppLabel(info);
        // Event 3 fires for every measured package, including one of size 0.
        EventParams params = EventParams.obtain().
                put(1, appLabel);
        EventDispatcher.dispatch(messenger, this, 3, params);
        params.recycle();

        long pkgSize = result.third.longValue();
        // Only packages with a positive size reach listeners as event 1. A size left at 0 because
        // a query step failed is dropped here.
        if (pkgSize > 0) {
            params = EventParams.obtain().
                    put(0, result.second).
                    put(1, appLabel).
                    put(2, AppInfos.getAppIcon(info)).
                    put(3, result.third.longValue());
            EventDispatcher.dispatch(messenger, this, 1, params);
            params.recycle();
        }
    }

    @Override
    protected final void onPreExecute() {
        packageManager = AppContext.getPackageManager();
    }

    // Returns 0 when done, 2 when cancelled, -1 when the package list is unavailable
    private Integer scanPackages() {
        Integer result = 0;
        // The loop body runs once; break gives an early exit when the task was cancelled before
        // the list is fetched.
        do {
            if (isCancelled()) {
                result = 2;
                break;
            }
            List<PackageInfo> packages = null;
            try {
                // Any exception leaves packages null, which ends the scan with -1.
                packages = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
            } catch (Exception ignored) {
            }
            if (packages != null) {
                // The app's own package is skipped, as are those in ExcludedPackages. Names are
                // trimmed before both checks.
                String prefix = AppContext.getAppContext().getPackageName();
                int pkgTotal = packages.size();
                for (int i = 0; i < pkgTotal; ++i) {
                    if (isCancelled()) {
                        result = 2;
                        // This break leaves only the for loop; the break after the if-else then
                        // leaves the outer loop, which returns 2.
                        break;
                    }
                    PackageInfo pkgInfo = packages.get(i);
                    ApplicationInfo appInfo = pkgInfo.applicationInfo;
                    if (appInfo != null) {
                        String pkgName = appInfo.packageName.trim();
                        if (!ExcludedPackages.contains(pkgName) && !pkgName.equals(prefix)) {
                            // Packages with no sourceDir are not measured.
                            if (appInfo.sourceDir != null) {
                                Pair<Long, String> queryResult = queryPackageSize(pkgName);
                                if (queryResult != null) {
                                    // The pair holds the size first and the name second, so the
                                    // order is swapped when building the Triple.
                                    Triple<ApplicationInfo, String, Long> update = new Triple<ApplicationInfo, String, Long>(appInfo, queryResult.second, queryResult.first);
                                    publishProgress(update);
                                }
                            }
                        }
                    }
                }
            } else {
                result = -1;
            }
            break;
        } while (true);
        return result;
    }

    private Pair<Long, String> queryPackageSize(String pkgName) {
        // A count of one: the await below blocks until the latch handed to the observer is counted
        // down.
        final CountDownLatch signal = new CountDownLatch(1);
        // The size starts at 0, and that value is returned whenever a query step fails.
        final Pair<Long, String> pkgInfo = new Pair<Long, String>(0L, pkgName);
        // From Oreo on the sizes come from StorageStatsManager, which needs the usage access the
        // user grants; without it the size stays 0.
        if (VersionCheck.isAtLeast(Build.VERSION_CODES.O)) {
            try {
                StorageStatsManager statsManager = (StorageStatsManager) AppContext.getSystemService(Context.STORAGE_STATS_SERVICE);
                // On this path the size is the package's cache bytes for the current user on the
                // default storage volume.
                pkgInfo.first = statsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT, pkgName, android.os.Process.myUserHandle()).getCacheBytes();
            } catch (Exception ignored) {
            }
            return pkgInfo;
        }

        if (sizeInfoMethod == null) {
            try {
                Class<?>[] paramTypes;
                // From Jelly Bean MR1 on, the hidden call takes a user id between the name and the
                // observer.
                if (VersionCheck.isAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
                    paramTypes = new Class[] {String.class, int.class, IPackageStatsObserver.class};
                } else {
                    paramTypes = new Class[] {String.class, IPackageStatsObserver.class};
                }
                try {
                    sizeInfoMethod = PackageManager.class.getMethod("getPackageSizeInfo", paramTypes);
                } catch (NoSuchMethodException renamed) {
                    // Nougat names the call with a user id getPackageSizeInfoAsUser.
                    sizeInfoMethod = PackageManager.class.getMethod("getPackageSizeInfoAsUser", paramTypes);
                }
            } catch (NoSuchMethodException ignored) {

            }
        }
        if (VersionCheck.isAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1) && (userIdMethod == null)) {
            try {
                userIdMethod = UserHandle.class.getDeclaredMethod("myUserId");
            } catch (NoSuchMethodException ignored) {
            }
        }
        try {
            ArrayList<Object> invokeParams = new ArrayList<Object>();
            invokeParams.add(pkgName);
            if (VersionCheck.isAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
                // myUserId is static, so it is invoked with a null receiver.
                invokeParams.add(userIdMethod.invoke(null));
            }
            // The observer gets this task, the pair and the latch; the pair is returned as it
            // stands after the wait.
            invokeParams.add(new PackageSizeObserver(PackageSizeScanner.this, pkgInfo, signal));
            sizeInfoMethod.invoke(packageManager,invokeParams.toArray(new Object[invokeParams.size()]));
            // Blocks the background thread until the latch reaches zero. If an invoke throws
            // first, including when sizeInfoMethod stayed null, the wait is skipped and the size
            // stays 0.
            signal.await();
        } catch (Exception ignored) {
        }
        return pkgInfo;
    }
}

/*
 * Lists the installed packages in a background task and publishes one AppInfo per qualifying app,
 * keyed by its label. An app is skipped when its APK path is null or missing on disk, when it is
 * this app itself, or when the hidden list names it. The cannotdisable and preinstall lists then
 * decide its protection level. The task result is null; all data goes out through publishProgress.
 */
package com.ucweb.master.appmanager.uninstall;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.ucweb.base.AppContext;
import com.ucweb.base.util.FileChecks;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.task.BaseTask;
import com.ucweb.base.util.Pair;
import com.ucweb.master.appmanager.pkglist.PackageListConfig;
import com.ucweb.master.appmanager.pkglist.PackageListStore;
import com.ucweb.master.model.AppInfo;
import com.ucweb.master.utils.AppUtils;

import java.io.File;
import java.util.List;

/**
 * @brief: 已安装应用扫描任务
 */
public final class InstalledAppLoader extends BaseTask {

    @Override
    protected final Object doInBackground(Object arg) {
        return loadInstalledApps();
    }

    /**
     * 加载已安装应用
     */
    private Integer loadInstalledApps() {
        PackageManager pm = AppContext.getPackageManager();
        List<PackageInfo> packageInfoList = null;

        try {
            // Any exception leaves the list null, and then nothing is published.
            packageInfoList = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (Exception e) {
        }

        if (packageInfoList != null) {
            PackageListStore dataStore = ServiceLocator.get(PackageListStore.class);
            // 排除本应用自身
            String myPkgName = AppContext.getAppContext().getPackageName();
            int size = packageInfoList.size();
            for (int i = 0; i < size; ++i) {
                // Cancellation is checked before each package, so the loop ends early and keeps
                // whatever it has already published.
                if (isCancelled())
                    break;
                ApplicationInfo applicationInfo = packageInfoList.get(i).applicationInfo;
                String appInfoSource = applicationInfo.sourceDir;
                if (appInfoSource != null
                        && FileChecks.exists(appInfoSource) && !applicationInfo.packageName.equals(myPkgName)) {
                    // The config is read from the store for each app. Each of its lists is
                    // null-checked on its own, because a missing key leaves that list null.
                    PackageListConfig config = (PackageListConfig) dataStore.getData();
                    if (config.hiddens() != null && config.hiddens() // 过滤隐藏应用
                            .contains(applicationInfo.packageName)) {
                        continue;
                    }

                    AppInfo info = new AppInfo();
                    info.setPackageName(applicationInfo.packageName);
                    info.setName(applicationInfo.loadLabel(pm).toString());
                    info.setEnabled(applicationInfo.enabled);

                    Drawable icon = null;

                    // An OutOfMemoryError while loading the icon is caught, and the app is still
                    // published with a null icon.
                    try {
                        icon = applicationInfo.loadIcon(pm);
                    } catch (OutOfMemoryError e) {

                    }

                    info.setIcon(icon);
                    info.setSourceDir(appInfoSource);
                    // The size is only the length of the APK file.
                    info.setSize(new File(appInfoSource).length());

                    // replace changes every occurrence of .apk, so /data/app/foo.apk gives
                    // /data/app/foo.odex. A path without .apk gets no odex path.
                    if (appInfoSource.contains(".apk")) {
                        info.setOdexPath(appInfoSource.replace(".apk", ".odex"));
                    }

                    // 2：不可禁用，0：非预置且满足AppUtils判断的应用，1：其余
                    boolean cannotDisable = config.cannotDisables() != null
                            && config.cannotDisables().contains(applicationInfo.packageName);
                    boolean preinstalled = config.preinstalls() != null
                            && config.preinstalls().contains(applicationInfo.packageName);
                    // cannotDisable wins: a package in both lists gets 2, and one only in
                    // preinstall gets 1. A package in neither list gets 0 only if
                    // AppUtils.isUserApp accepts it, and 1 otherwise.
                    info.setProtectionLevel(cannotDisable ? 2 :
                            (!preinstalled && AppUtils.isUserApp(applicationInfo)) ? 0 : 1);

                    publishProgress(new Pair<String, Object>(info.getName(), info));
                }
            }
        }

        return null;
    }
}

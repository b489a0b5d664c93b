/*
 * Wraps PackageManager lookups for the file-clean code: findApplicationInfo resolves an app from a
 * package name plus optional aliases, and the other two methods turn an ApplicationInfo into a
 * trimmed label or an icon. Each call fetches the PackageManager from AppContext, so no state is
 * kept.
 */
package com.ucweb.master.fileclean.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.ucweb.base.Assertions;
import com.ucweb.base.AppContext;
import com.ucweb.base.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;

public final class AppInfos {

    public static ApplicationInfo findApplicationInfo(final String packageName,
                                                      final Collection<String> packageAliases) {
        final PackageManager packageManager = AppContext.getPackageManager();
        final ArrayList<String> packageNames = new ArrayList<String>();
        packageNames.add(packageName);
        if (packageAliases != null) {
            packageNames.addAll(packageAliases);
        }
        ApplicationInfo result = null;
        // The given name is tried before any alias, in collection order; a miss is swallowed and
        // the first name found wins, so null is returned only when no name resolves, and an empty
        // name fails the assertion.
        for (final String name : packageNames) {
            Assertions.check(!StringUtils.isEmpty(name), "");
            try {
                result = packageManager.getApplicationInfo(name, PackageManager.GET_UNINSTALLED_PACKAGES);
            } catch (final PackageManager.NameNotFoundException ignored) {
            }
            if (result != null) {
                break;
            }
        }
        return result;
    }

    public static String getAppLabel(final ApplicationInfo app) {
        return app.loadLabel(AppContext.getPackageManager()).toString().trim();
    }

    public static Drawable getAppIcon(final ApplicationInfo app) {
        Drawable icon = null;
        try {
            // An OutOfMemoryError while loading the icon is caught and yields null, so callers
            // must handle a missing icon.
            icon = app.loadIcon(AppContext.getPackageManager());
        } catch (final OutOfMemoryError ignored) {
        }
        return icon;
    }
}

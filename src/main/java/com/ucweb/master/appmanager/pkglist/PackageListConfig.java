/*
 * Holds three lists of package names that Gson fills from the keys preinstall, cannotdisable and
 * hidden. InstalledAppLoader reads them to hide apps and to set protection levels.
 */
package com.ucweb.master.appmanager.pkglist;

import com.google.gson.annotations.SerializedName;
import com.ucweb.data.ConfigBase;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 包名表配置类
 */
public class PackageListConfig extends ConfigBase {

    /**
     * 预置应用包名表
     */
    @SerializedName(value = "preinstall")
    private ArrayList<String> mPreinstallPkgs;

    /**
     * 不能被禁用的应用包名表
     */
    @SerializedName(value = "cannotdisable")
    private ArrayList<String> mCannotDisablePkgs;

    /**
     * 隐藏应用包名表
     */
    @SerializedName(value = "hidden")
    private ArrayList<String> mHiddenPkgs;

    @Override
    protected int version() {
        // Reports format version 0 to ConfigBase.
        return 0;
    }

    /**
     * 预置应用包名表
     *
     * @return 该表
     */
    public Collection<String> preinstalls() {
        // Returns the field itself, not a copy. It stays null when its key is missing from the
        // stored data, so callers null-check it, as InstalledAppLoader does for each of the three
        // lists.
        return mPreinstallPkgs;
    }

    /**
     * 不能被禁用的应用包名表
     *
     * @return 该表
     */
    public Collection<String> cannotDisables() {
        return mCannotDisablePkgs;
    }

    /**
     * 隐藏应用包名表
     *
     * @return 该表
     */
    public Collection<String> hiddens() {
        return mHiddenPkgs;
    }
}

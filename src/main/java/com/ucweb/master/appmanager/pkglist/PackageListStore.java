/*
 * Persistent store for PackageListConfig, tied to the data file named in its annotation and
 * fetched through ServiceLocator.
 */
package com.ucweb.master.appmanager.pkglist;

import com.ucweb.data.PersistentData;
import com.ucweb.master.model.DataFile;

/**
 * @brief: 包名数据存储
 */
@DataFile(name = "uwld")
public class PackageListStore extends PersistentData<PackageListConfig> {

    protected PackageListStore() {
        super(PackageListConfig.class);
    }

}

/*
 * Gson-mapped config holding one map from package name to display name, loaded through ConfigBase.
 */
package com.ucweb.master.fileclean.rule.config;

import com.google.gson.annotations.SerializedName;
import com.ucweb.data.ConfigBase;

import java.util.Map;

/**
 * Display names of applications, keyed by package name, stored under the JSON key "applications".
 */
public class AliasConfig extends ConfigBase {

    @SerializedName("applications")
    private Map<String, String> applications;

    /**
     * Null when the data has no "applications" entry.
     */
    public Map<String, String> getApplications() {
        return applications;
    }

    @Override
    protected int version() {
        // The version number this class reports to ConfigBase.
        return 1;
    }
}

/*
 * Gson-mapped config with one global PackageRule under "global" and a PackageRuleSet of per-app
 * rules under "apps"; version() reports 1.
 */
package com.ucweb.master.fileclean.rule;

import com.google.gson.annotations.SerializedName;
import com.ucweb.data.ConfigBase;
import com.ucweb.master.fileclean.rule.data.PackageRule;
import com.ucweb.master.fileclean.rule.data.PackageRuleSet;

import java.util.Collection;

/**
 * Per-app and global clean rules.
 */
public class CleanRules extends ConfigBase {

    @SerializedName("global")
    private PackageRule global;

    @SerializedName("apps")
    private PackageRuleSet apps;

    public PackageRuleSet appRules() {
        return apps;
    }

    /**
     * Creates the set on first use and adds into it instead of replacing it, so a rule whose
     * package is already present replaces the older one.
     */
    public void appRules(final Collection<? extends PackageRule> appRules) {
        if (apps == null) {
            apps = new PackageRuleSet();
        }
        apps.addAll(appRules);
    }

    public PackageRule globalRules() {
        return global;
    }

    public void globalRules(final PackageRule globalRules) {
        global = globalRules;
    }

    @Override
    protected int version() {
        return 1;
    }
}

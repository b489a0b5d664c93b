/*
 * Gson-mapped rules for one package: version, revision, package name, aliases and FileRule list;
 * only pkg, pkg_alias and rules have getters, and absent keys read as null.
 */
package com.ucweb.master.fileclean.rule.data;

import com.google.gson.annotations.SerializedName;

import java.util.Collection;

public final class PackageRule {
    @SerializedName("version")
    private Integer version;

    @SerializedName("revision")
    private Integer revision;

    @SerializedName("pkg")
    private String pkg;

    @SerializedName("pkg_alias")
    private Collection<String> pkg_alias;

    @SerializedName("rules")
    private Collection<FileRule> rules;

    public final String getPkg() {
        return pkg;
    }

    public final Collection<String> getPkgAlias() {
        return pkg_alias;
    }

    public final Collection<FileRule> getRules() {
        return rules;
    }
}

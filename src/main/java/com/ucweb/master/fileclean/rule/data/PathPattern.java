/*
 * Gson-mapped path condition of a FileRule: a path, a pattern string with an integer pattern type,
 * an integer storage type and an integer case_sensitive value, each null when its JSON key is
 * absent.
 */
package com.ucweb.master.fileclean.rule.data;

import com.google.gson.annotations.SerializedName;

public final class PathPattern {
    @SerializedName("path")
    private String path;

    @SerializedName("pattern")
    private String pattern;

    @SerializedName("pattern_type")
    private Integer pattern_type;

    @SerializedName("storage_type")
    private Integer storage_type;

    @SerializedName("case_sensitive")
    private Integer case_sensitive;

    public final String getPath() {
        return path;
    }

    public final String getPattern() {
        return pattern;
    }

    public final Integer getPatternType() {
        return pattern_type;
    }

    public final Integer getStorageType() {
        return storage_type;
    }

    public final Integer getCaseSensitive() {
        return case_sensitive;
    }
}

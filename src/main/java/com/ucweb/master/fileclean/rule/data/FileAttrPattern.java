/*
 * Gson-mapped attribute conditions of a FileRule: an integer type and mode, plus collections of
 * NumericRange for size, atime, mtime and count. Every field is boxed or a collection, so any key
 * missing from the JSON leaves its getter returning null; the class only exposes the parsed
 * values.
 */
package com.ucweb.master.fileclean.rule.data;

import com.google.gson.annotations.SerializedName;

import java.util.Collection;

public final class FileAttrPattern {
    @SerializedName("type")
    private Integer type;

    @SerializedName("mode")
    private Integer mode;

    @SerializedName("size")
    private Collection<NumericRange> size;

    @SerializedName("atime")
    private Collection<NumericRange> atime;

    @SerializedName("mtime")
    private Collection<NumericRange> mtime;

    @SerializedName("count")
    private Collection<NumericRange> count;

    public final Integer getType() {
        return type;
    }

    public final Integer getMode() {
        return mode;
    }

    public final Collection<NumericRange> getSize() {
        return size;
    }

    public final Collection<NumericRange> getAtime() {
        return atime;
    }

    public final Collection<NumericRange> getMtime() {
        return mtime;
    }

    public final Collection<NumericRange> getCount() {
        return count;
    }
}

/*
 * Gson-mapped range condition read from the JSON keys lu, lv, op, ru and rv, each an Integer that
 * stays null when its key is absent.
 */
package com.ucweb.master.fileclean.rule.data;

import com.google.gson.annotations.SerializedName;

public final class NumericRange {
    @SerializedName("lu")
    private Integer lu;

    @SerializedName("lv")
    private Integer lv;

    @SerializedName("op")
    private Integer op;

    @SerializedName("ru")
    private Integer ru;

    @SerializedName("rv")
    private Integer rv;

    public final Integer getOp() {
        return op;
    }

    public final Integer getRv() {
        return rv;
    }

    public final Integer getRu() {
        return ru;
    }

    public final Integer getLv() {
        return lv;
    }

    public final Integer getLu() {
        return lu;
    }
}

/*
 * Gson-mapped tag with an id, display name and description; TagStore.getTagName matches on the id
 * and returns the name.
 */
package com.ucweb.master.fileclean.rule.data;

import com.google.gson.annotations.SerializedName;

public final class Tag {
    @SerializedName("tag_id")
    private Long tag_id;

    @SerializedName("name")
    private String name;

    @SerializedName("desc")
    private String desc;

    public final Long getTagId() {
        return tag_id;
    }

    public final String getName() {
        return name;
    }
}

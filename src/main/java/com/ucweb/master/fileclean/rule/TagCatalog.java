/*
 * Gson-mapped catalog of Tag entries under "tags" with an integer "revision", each with a paired
 * getter and setter; version() reports 1, and keys absent from the JSON leave their field null.
 */
package com.ucweb.master.fileclean.rule;

import com.google.gson.annotations.SerializedName;
import com.ucweb.data.ConfigBase;
import com.ucweb.master.fileclean.rule.data.Tag;

import java.util.Collection;

public class TagCatalog extends ConfigBase {

    @SerializedName("tags")
    private Collection<Tag> tags;

    @SerializedName("revision")
    private Integer revision;

    public Integer revision() {
        return revision;
    }

    public void revision(final Integer revision) {
        this.revision = revision;
    }

    public Collection<Tag> tags() {
        return tags;
    }

    public void tags(Collection<Tag> tags) {
        this.tags = tags;
    }

    @Override
    protected int version() {
        return 1;
    }
}

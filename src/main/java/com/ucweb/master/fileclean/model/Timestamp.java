/*
 * Config holding one optional timestamp; unset reads as 0, which TimestampStore.getTimestamp
 * replaces with the current time.
 */
package com.ucweb.master.fileclean.model;

import com.ucweb.data.ConfigBase;

public class Timestamp extends ConfigBase {

    private Long timestamp;

    public long timestamp() {
        return timestamp != null ? timestamp : 0;
    }

    public void timestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    protected int version() {
        return version;
    }
}

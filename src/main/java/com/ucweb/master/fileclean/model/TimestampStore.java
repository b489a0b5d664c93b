package com.ucweb.master.fileclean.model;

import com.ucweb.data.PersistentData;
import com.ucweb.master.model.DataFile;

@DataFile(name = "fcrdd")
final class TimestampStore extends PersistentData<Timestamp> {

    protected TimestampStore() {
        super(Timestamp.class);
        enableAsyncLoad();
    }

    /**
     * Stores the current time as the timestamp and saves it.
     *
     * @return the timestamp which is freshly set
     */
    final long updateTimestamp() {
        final long result = System.currentTimeMillis();
        getData().timestamp(result);
        save();
        return result;
    }

    /**
     * Returns the stored timestamp, setting it to the current time when unset.
     */
    public final long getTimestamp() {
        final long result = getData().timestamp();
        // Zero or a negative value counts as unset. The first read then stores and returns the
        // current time; for example, a stored 0 yields System.currentTimeMillis().
        return result > 0 ? result : updateTimestamp();
    }
}

/*
 * Finishes a background load for PersistentData. The stream is decoded into the data class, and a
 * missing stream or failed parse gives a fresh default instance instead. onLoaded then installs
 * the result, marks it loaded, notifies listeners, and starts one more load if another was
 * requested meanwhile.
 */
package com.ucweb.data;

import com.ucweb.base.Assertions;
import com.ucweb.base.util.LoadCallback;

import java.io.InputStream;

final class DataCallback implements LoadCallback {
    final PersistentData data;
    DataCallback(PersistentData pd) {
        data = pd;
    }
    @Override
    public final Object loadInBackground(Object stream, Object... extras) {
        return parseStream((InputStream)stream, extras);
    }
    @Override
    public final void onLoaded(final Object data) {
        ConfigBase value = (ConfigBase)data;
        this.data.value = value;
        this.data.flags |= PersistentData.FLAG_LOADED;
        this.data.notifyDataChanged();
        this.data.loading = false;

        // if 'reload' is pending, reload the file
        if ( this.data.reloadPending.get() ) {
            // loading was cleared just above, so this call starts a real read rather than only
            // setting reloadPending again.
            this.data.load();
        }
    }
    private ConfigBase parseStream(InputStream input, Object... extras)
    {   ConfigBase cb = null;
        if (input != null) {
            // The first extra is taken as the target type, and readData yields null on any read or
            // parse error.
            cb = PersistentData.readData(input, (Class)extras[0]);
        }
        data.reloadPending.set(false);
        if (cb == null) {
            try {
                cb = (ConfigBase) data.dataClass.newInstance();
            } catch (Exception e) {
                Assertions.fail(e);
            }
        } return cb;
    }
}

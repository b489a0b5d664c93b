/*
 * Key-value data stored in Android SharedPreferences under the name given to the constructor.
 */
package com.ucweb.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.ucweb.base.AppContext;
import com.ucweb.base.util.VersionCheck;

public class PrefsData extends KeyValueData {

    private final String name;
    protected PrefsData(final String name) {
        this.name = name;
    }

    protected final SharedPreferences getPreferences() {
        // Before API 11 the file is opened private; from then on it is opened in multi-process
        // mode.
        int mode = Context.MODE_PRIVATE;
        if (VersionCheck.isAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
            // >= 11
             mode = Context.MODE_MULTI_PROCESS;
        }
        return AppContext.getSharedPreferences(name, mode);
    }
}

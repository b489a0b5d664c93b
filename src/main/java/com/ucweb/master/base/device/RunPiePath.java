/*
 * Builds the path "<dataDir>/run_pie" inside the app's data directory, computed fresh on each
 * call.
 */
package com.ucweb.master.base.device;

import com.ucweb.base.AppContext;

import java.io.File;

public final class RunPiePath {      

    public static String getRunPiePath() {
        return new StringBuilder(String.valueOf((AppContext.getAppContext()
                .getApplicationInfo().dataDir))).append(File.separator).append("run_pie").toString();
    }
}

/*
 * Sums the on-disk size of a list of residual files off the main thread and, if the total is
 * positive, opens ResidualFileCleanActivity with the files, size and name as extras.
 * doInBackground accumulates into totalSize, and onPostExecute reads it on the UI thread after the
 * loop is done.
 */
package com.ucweb.master.fileclean.residual;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.ucweb.base.AppContext;
import com.ucweb.master.base.device.FileUtil;

import java.util.ArrayList;
import java.util.Iterator;

final class JunkSizeTask
extends AsyncTask {
    private final ArrayList<String> files;
    private final String appName;
    private long totalSize;

    public JunkSizeTask(ArrayList<String> files, String appName) {
        this.files = files;
        this.appName = appName;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        Iterator<String> iterator = this.files.iterator();
        while (iterator.hasNext()) {
            String file = iterator.next();
            this.totalSize += FileUtil.getTotalSize(file);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // A zero total, including an empty file list, opens no dialog.
        if (this.totalSize > 0L) {
            Context context = AppContext.getAppContext();
            Intent intent = new Intent(context, ResidualFileCleanActivity.class);
            intent.setFlags(268435456);
            intent.putExtra("appname", this.appName);
            intent.putExtra("junksize", this.totalSize);
            // These fixed extras select the uninstall template and hide the media tip row in the
            // activity.
            intent.putExtra("uninstall", true);
            intent.putExtra("containsmedia", false);
            intent.putStringArrayListExtra("files", this.files);
            context.startActivity(intent);
        }
    }

}

/*
 * Forces an upload of collected stats when at least an hour has passed since the last forced
 * upload, using host stamp 0.
 */
package com.ucweb.stats;

import android.text.format.DateUtils;

import com.milevio.sdk.api.StatsSdk;

final class CheckTask implements Runnable {

    /** 距上次强制上传超过一小时时, 在新线程中强制上传. */
    @Override
    public final void run() {
        final long lastStamp = Stats.hostInstance.getStamp(0);
        // abs() still lets the check pass when the clock moved backwards.
        final long escapedTime = Math.abs(System.currentTimeMillis() - lastStamp);
        // A negative stamp turns forced uploads off.
        if (lastStamp >= 0 && escapedTime >= DateUtils.HOUR_IN_MILLIS)
        {   Stats.hostInstance.setStamp(0, System.currentTimeMillis());
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    StatsSdk.flush("forced",
                      "token", "hash",
                      "publish", "channel",
                      "pkg_publish"
                    );
                }
            }).start();
        }
    }
}

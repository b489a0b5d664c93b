/*
 * Receives the asynchronous result of a package-size query: on success the cache size goes into
 * result.first, and in every case the latch is counted down so the thread waiting on it goes on.
 * The caller owns the pair and the latch and reads the pair only after the wait ends.
 */
package com.ucweb.master.fileclean.model.pkgsize;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import com.ucweb.base.util.Pair;

import java.util.concurrent.CountDownLatch;

/**
 * Gets one package's sizes from the hidden size call: keeps the cache size in the pair and
 * releases the scanner thread waiting on the latch.
 */
final class PackageSizeObserver extends IPackageStatsObserver.Stub {

    /**
     * Shared with the caller, which reads first after the latch opens.
     */
    private final Pair<Long, String> result;

    private final CountDownLatch signal;

    PackageSizeObserver(PackageSizeScanner owner, Pair<Long, String> result, CountDownLatch signal) {
        this.result = result;
        this.signal = signal;
    }

    @Override
    public final void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
        // A failed query leaves the size at 0.
        if (succeeded && stats != null) {
            result.first = stats.cacheSize;
        }
        // Counted down on failure too, so the waiting thread is released either way.
        signal.countDown();
    }
}

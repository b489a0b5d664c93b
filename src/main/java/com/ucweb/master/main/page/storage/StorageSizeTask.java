/*
 * Gathers storage and RAM figures off the main thread and hands them to a shared StorageStats.
 * doInBackground reads internal, external and any distinct secondary storage sizes, together with
 * total and available memory, and writes the results into the stats fields. onPostExecute then
 * calls stats.onStatsLoaded() on the UI thread, so code that reads those fields should wait for
 * that callback.
 */
package com.ucweb.master.main.page.storage;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.ucweb.master.utils.ProcessUtils;
import com.ucweb.base.format.SizeFormatter;
import com.ucweb.master.utils.StorageInfo;

final class StorageSizeTask extends AsyncTask<Object, Object, Object>
{
    final StorageStats stats;
    
    StorageSizeTask(StorageStats stats)
    {
        this.stats = stats;
    }
    
    @Override
    protected final Object doInBackground(Object... params)
    {
        long internalTotal = StorageInfo.getInternalTotalSize();
        long externalTotal = StorageInfo.getExternalTotalSize();
        long internalFree = StorageInfo.getInternalFreeSize();
        long externalFree = StorageInfo.getExternalFreeSize();
        
        // The sums below run only when at least one total/free pair is not approximately equal by
        // SizeFormatter's measure.
        if (!SizeFormatter.isApproximatelyEqual(internalTotal, internalFree) || 
            !SizeFormatter.isApproximatelyEqual(externalTotal, externalFree))
        {
            internalFree += internalTotal;
            externalFree += externalTotal;
        }
        
        String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String secondaryStoragePath = StorageInfo.getSecondaryStoragePath();
        // The secondary volume counts only when its path is non-empty and differs from the primary
        // external directory, so the same volume is not read twice.
        if (!TextUtils.isEmpty(secondaryStoragePath) && 
            !externalPath.equals(secondaryStoragePath))
        {
            long secondaryTotal = StorageInfo.getTotalSize(secondaryStoragePath);
            long secondaryFree = StorageInfo.getFreeSize(secondaryStoragePath);
            
            // A non-positive total, or one equal to the internal total, adds nothing; otherwise
            // the secondary total goes into internalFree and its free size into externalFree.
            if (secondaryTotal > 0L && secondaryTotal != internalTotal) 
            {
                internalFree += secondaryTotal;
                externalFree += secondaryFree;
            }
        }
        
        stats.ramTotal = ProcessUtils.getTotalMemory();
        stats.ramFree = ProcessUtils.getAvailableMemory();
        stats.externalFree = externalFree;
        stats.internalFree = internalFree;
        
        // No result is passed on; the figures reach the caller through the stats object.
        return null;
    }
    
    @Override
    protected final void onPostExecute(Object result)
    {
        stats.onStatsLoaded();
    }
}

/*
 * Builds a PackageInfo for every installed application that can still be looked up. It returns an
 * empty list, never null, when the query fails.
 */
package com.ucweb.master.base.device;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ucweb.base.AppContext;

import java.util.ArrayList;
import java.util.List;

public final class InstalledPackages
{
    public static List<PackageInfo> getInstalledPackages()
    {
        PackageManager pm = AppContext.getPackageManager();
        List<ApplicationInfo> apps = null;
        try
        {
            // A failure here leaves apps null, so the method returns an empty list.
            apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        }
        catch (Exception empty)
        {
        }
        List<PackageInfo> packages = new ArrayList<>();
        if (apps != null)
        {
        	for(ApplicationInfo app: apps)
        	{
        		PackageInfo pkg = null;
        		try
        		{
        			// Flags 0 fetch only basic package data. An app removed between the two calls
        			// throws here and is skipped.
        			pkg = pm.getPackageInfo(app.packageName, 0);
        		}
        		catch (Exception ex)
        		{
        		}
        		if (pkg != null)
        		{
        			packages.add(pkg);
        		}
        	}          
        }
        
        return packages;
    }
}

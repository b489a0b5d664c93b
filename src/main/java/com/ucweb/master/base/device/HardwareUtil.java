/*
 * Reads and toggles device radios and camera features through system services from the application
 * context. Wi-Fi state uses WifiManager and ConnectivityManager directly. Mobile data goes through
 * reflective calls on ConnectivityManager, and openCamera launches the app that handles image
 * capture.
 */
package com.ucweb.master.base.device;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;

import com.ucweb.base.AppContext;
import com.ucweb.base.util.Instantiator;

import java.util.List;

public class HardwareUtil
{

    /**
     * Wifi
     */
    public static boolean isWifiEnabled()
    {
        WifiManager wifiManager = (WifiManager)AppContext.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    public static void setWifiEnabled(boolean isEnabled)
    {
        WifiManager wifiManager = (WifiManager)AppContext.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(isEnabled);
    }

    public static boolean isWifiConnected()
    {
        ConnectivityManager cm = (ConnectivityManager)AppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device without Wi-Fi has no Wi-Fi network info and reads as not connected.
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }
    
    /**
     * Mobile Data
     */
    public static boolean isMobileDataEnabled()
    {
        boolean enabled = false;
        try
        {
            ConnectivityManager cm = (ConnectivityManager)AppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The reflective result is unboxed to boolean. Any Throwable, including a missing
            // method or a null result, leaves the answer false.
            enabled = (boolean)Instantiator.invokeMethod(cm, "getMobileDataEnabled");
            return enabled;
        }
        catch (Throwable th)
        {
        }
        return enabled;
    }
    
    // The setter is a hidden API, so it is called by reflection.
    public static boolean setMobileDataEnabled(boolean isEnabled)
    {
        try
        {
            ConnectivityManager cm = (ConnectivityManager)AppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            Instantiator.invokeMethod(cm, "setMobileDataEnabled", isEnabled);
            // true only means the reflective call returned without throwing, not that the data
            // state actually changed.
            return true;
        }
        catch (Throwable th)
        {
        }
        return false;                
    }

    /**
     * Camera
     */
    public static void openCamera()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager pm = AppContext.getAppContext().getPackageManager();
        // MATCH_DEFAULT_ONLY limits the lookup to activities that accept the default category,
        // which is what a plain image-capture intent needs.
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if (list == null || list.isEmpty())
        {
            return;
        }

        // Only the first match is used, and its app is opened at its main entry rather than in
        // capture mode.
        String cameraPackageName = list.get(0).activityInfo.applicationInfo.packageName;
        Intent anIntent = new Intent(Intent.ACTION_MAIN);
        anIntent.setPackage(cameraPackageName);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an Activity.
        anIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try
        {
            // A package without a launchable main activity throws ActivityNotFoundException here,
            // which is swallowed so the call does nothing.
            AppContext.getAppContext().startActivity(anIntent);
        }
        catch (ActivityNotFoundException e)
        {
        }
    }

    public static boolean hasCameraFlash()
    {
        // Reports the system feature for a camera flash, not whether the flash is usable right
        // now.
        return AppContext.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}

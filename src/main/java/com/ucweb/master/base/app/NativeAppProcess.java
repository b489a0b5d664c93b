/*
 * Adds native library loading to the base process. The constructor removes the already-preloaded
 * names from the requested library list. onCreate loads the remaining libraries, guarded by the
 * static nativeLoaded flag, and then calls nativeAppCreate. onDestroy calls nativeAppDestroy
 * before the base teardown.
 */
package com.ucweb.master.base.app;

import android.content.Context;

import com.ucweb.base.Assertions;
import com.ucweb.base.AppContext;
import com.ucweb.base.app.App;

import java.util.ArrayList;
import java.util.Arrays;

import org.chromium.base.library_loader.LibraryLoader;
import org.chromium.base.library_loader.ProcessInitException;

public class NativeAppProcess extends BaseAppProcess
{
    /**
     * Static, so once a load succeeds, later onCreate calls in the process skip loading. After a
     * failure, the next onCreate tries again.
     */
    private static boolean nativeLoaded;
    private final ArrayList<String> libraryNames;

    protected NativeAppProcess(String[] libraryArr, String[] preloadedLibraryArr)
    {
        if (libraryArr == null || libraryArr.length == 0)
        {
            libraryNames = null;
        }
        else
        {
            // Copied into an ArrayList because the list from Arrays.asList is fixed-size and its
            // remove would throw. For {"a","b","c"} with preloaded {"b"}, the result is ["a","c"].
            // Each remove drops only the first matching name.
            ArrayList<String> libraryList = new ArrayList(Arrays.asList(libraryArr));
            if (preloadedLibraryArr != null)
            {
                String[] arr = preloadedLibraryArr;
                for (String preloadedLibrary : arr)
                {
                    libraryList.remove(preloadedLibrary);
                }
            }
            libraryNames = libraryList;
        }
    }

    @Override
    protected void onCreate()
    {
        super.onCreate();
        // When no libraries remain, for example when every name was preloaded, native setup is
        // skipped entirely.
        if (!(libraryNames == null || libraryNames.isEmpty()))
        {
            if (!nativeLoaded)
            {
                LibraryLoader.a(libraryNames.toArray(new String[libraryNames.size()]), App.getAppVersionName());
                try
                {
                    Context context = AppContext.getAppContext();
                    LibraryLoader.a(context);
                    nativeLoaded = true;
                }
                catch (ProcessInitException e)
                {
                    // On this failure nativeLoaded stays false, so the check below returns without
                    // calling nativeAppCreate.
                    Assertions.reportError(e);
                }
            }
            if (!nativeLoaded)
            {
                return;
            }
            if (!nativeAppCreate(AppContext.getAppContext()))
            {
                Assertions.check(false, "");
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // Checks the static flag, so any instance destroyed after a successful load in the process
        // calls nativeAppDestroy.
        if (nativeLoaded)
        {
            nativeAppDestroy();
        }
        super.onDestroy();
    }

    private static native boolean nativeAppCreate(Context context);

    private static native void nativeAppDestroy();
}

/*
 * File and media-store helpers for storage paths. deleteFile and deleteFiles can first pass paths
 * to ScanFinishListener.scanPath. On a false result, or when no rescan is asked for, they fall
 * back to a BaseTask whose doInBackground calls deleteRecursively, and the caller's callback runs
 * when that task finishes. The class also sums sizes on disk or in MediaStore, copies the "bin"
 * asset directory into the app data directory, and lists, names or touches files. Static setup
 * derives rootStoragePath from the external storage path.
 */
package com.ucweb.master.base.device;

import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ucweb.base.AppContext;
import com.ucweb.base.callback.ResultCallback;
import com.ucweb.base.task.BaseTask;
import com.ucweb.base.task.TaskCallback;
import com.ucweb.base.util.FileCopier;
import com.ucweb.master.base.scan.ScanFinishListener;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class FileUtil
{
    private static final String[] AUDIO_EXTENSIONS = {"aac", "acc", "amr", "ape", "flac", "m3u", "m4a", "m4r", "mid", "midi", "mmf", "mp2", "mp3", "mp3pro", "ogg", "wav", "wma", "wmv", "wv"};
    private static final String[] VIDEO_EXTENSIONS = {"3gp", "asf", "avi", "flv", "mkv", "mov", "mp4", "mpc", "mpeg", "mpg", "mpg4", "rm", "rmvb", "swf", "wmv"};
    public static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * The same external storage path, under the name the scanners use.
     */
    public static final String sdcardPath = externalStoragePath;
    public static String rootStoragePath;
    private static ThreadLocal<String> threadLocalPath;
    private static ThreadLocal<String> threadLocalName;
    private static FileFilter directoryFilter;
    
    static {
        // Keeps the first path segment: "/storage/emulated/0" has its next "/" at index 8, giving
        // "/storage". A path with no further "/" is kept whole, with File.pathSeparator appended.
        int next = externalStoragePath.indexOf("/", 1);
        if (next >= 0) {
            rootStoragePath = externalStoragePath.substring(0, next);
        } else {
            rootStoragePath = new StringBuilder(String.valueOf(externalStoragePath)).append(File.pathSeparator).toString();
        }
        threadLocalPath = new ThreadLocal<>();
        threadLocalName = new ThreadLocal<>();
        // Accepts only directories and is used by listDirectories.
        directoryFilter = new FileFilter() {
            
            @Override
            public final boolean accept(File pathname)
            {
                return pathname.isDirectory();
            }
        };
    }

    public static void deleteFiles(final List<String> paths, boolean forRescan, boolean isMediaFile, final Runnable callback)
    {
        // A null list does nothing and never runs callback.
        if (paths != null)
        {
            // Without rescan, or with an empty list, the paths go straight to background deletion.
            if (!forRescan || paths.isEmpty())
            {
                deleteFilesInBackground(paths, callback);
            } else {                
                // The paths are joined into one string for scanPath, each followed by a space, so
                // ["/a","/b"] becomes "/a /b ".
                StringBuilder sb = new StringBuilder();
                for (String item: paths)
                {
                    sb.append(item);
                    sb.append(" ");
                }
                // Falls back to deleting in the background when the first attempt reports failure.
                ScanFinishListener.scanPath(sb.toString(), isMediaFile, new ResultCallback()
                {
                    @Override
                    public final void onResult(Object result)
                    {
                        // The result is cast to Boolean, so scanPath must deliver a non-null
                        // Boolean. On false, callback runs after the background deletion finishes.
                        if (!((Boolean)result).booleanValue())
                        {
                            deleteFilesInBackground(paths, callback);
                        }
                    }
                });
            }
        }
    }
    
    public static void deleteFile(final String path, boolean forRescan, boolean isMediaFile, final Runnable callback)
    {
        // With rescan, a true result from scanPath runs callback at once, and false falls back to
        // background deletion. Without rescan, deletion is queued directly.
        if (forRescan)
        {
            ScanFinishListener.scanPath(path, isMediaFile, new ResultCallback()
            {
                @Override
                public final void onResult(Object result)
                {
                    if (!((Boolean)result).booleanValue())
                    {
                        deleteFileInBackground(path, callback);
                    } else {
                        if (callback != null)
                        {
                            callback.run();
                        }
                    }
                }
            });
        } else {
            deleteFileInBackground(path, callback);
        }
    }
    
    /**
     * Same as deleteFile with a Runnable, but the callback gets whether the path is gone, a
     * Boolean.
     */
    public static void deleteFile(final String path, boolean forRescan, boolean isMediaFile, final ResultCallback callback)
    {
        // The wrapped Runnable checks existence only after deletion or the scan has finished, so
        // the Boolean reflects the final state. callback is invoked without a null check and must
        // be non-null.
        deleteFile(path, forRescan, isMediaFile, new Runnable()
        {
            @Override
            public void run()
            {
                callback.onResult(Boolean.valueOf(!new File(path).exists()));
            }
        });
    }

    private static void deleteFilesInBackground(final Iterable<String> paths, final Runnable callback)
    {
        // The task returns null, and the TaskCallback ignores that result and only runs callback
        // if one was given.
        final BaseTask task = new BaseTask()
        {
            @Override
            protected final Object doInBackground(Object param)
            {
                // Paths are deleted one after another in iteration order. A path that cannot be
                // removed does not stop the rest, since deleteRecursively ignores delete results.
                Iterator<String> it = paths.iterator();
                while (it.hasNext())
                {
                    deleteRecursively((String)it.next());
                }
                return null;
            }
        };
        task.setResultCallback(new TaskCallback()
        {
            @Override
            public final void onTaskFinished(Object result)
            {
                if (callback != null)
                {
                    callback.run();
                }
            }
        });
        task.execute();
    }
    
    /**
     * Single-path counterpart of deleteFilesInBackground, with the same callback handling.
     */
    private static void deleteFileInBackground(final String path, final Runnable callback)
    {
        final BaseTask task = new BaseTask()
        {
            @Override
            protected final Object doInBackground(Object param)
            {
                deleteRecursively(path);
                return null;
            }
        };
        task.setResultCallback(new TaskCallback()
        {
            @Override
            public final void onTaskFinished(Object result)
            {
                if (callback != null)
                {
                    callback.run();
                    
                }
            }
        });
        task.execute();
    }
    
    // Iterative delete: a non-empty directory is pushed back before its children so it is removed once empty.
    public static void deleteRecursively(String startPath)
    {
        // A null or empty path does nothing.
        if (!TextUtils.isEmpty(startPath))
        {
            ArrayList<String> lastDir = new ArrayList<>();
            // Records directories whose children were already pushed. Meeting one again means it
            // is deleted now, even if a child could not be removed, which keeps the loop from
            // expanding it forever.
            HashSet<String> expanded = new HashSet<>();
            lastDir.add(startPath);
            while (!lastDir.isEmpty())
            {
                // Works as a stack. For "d" holding file "f" and empty directory "e", listed in
                // that order, it pops d and pushes d, d/f, d/e, then deletes d/e, then d/f, and
                // finally the now-empty d.
                String pathName = (String)lastDir.remove(lastDir.size() - 1);
                File file = new File(pathName);
                // Paths that no longer exist are skipped.
                if (file.exists())
                {
                    if (file.isDirectory())
                    {
                        String[] fileName = file.list();
                        // An empty directory, one whose listing returns null, or one whose
                        // children were already handled, is deleted directly.
                        if (fileName == null || fileName.length <= 0 || !expanded.add(pathName))
                        {
                            file.delete();
                        } else {
                            lastDir.add(pathName);
                            // The separator is added only when missing, so "d/" does not produce
                            // "d//f".
                            if (!pathName.endsWith(File.separator))
                            {
                                pathName = new StringBuilder(String.valueOf(pathName)).append(File.separator).toString();
                            }

                            for (String name : fileName)
                            {
                                lastDir.add(new StringBuilder(String.valueOf(pathName)).append(name).toString());
                            }
                        }
                    } else {
                        file.delete();
                    }
                }
            }
        }
    }
    
    public static long getTotalSize(String path)
    {
        long totalSize = 0L;
        if (!TextUtils.isEmpty(path))
        {
            File nextFile = new File(path);
            if (nextFile.exists())
            {
                Stack<File> stack = new Stack();
                // The start path's own length is counted, and each directory's File.length() is
                // added just like a file's, on top of its children.
                totalSize = nextFile.length();
                if (nextFile.isDirectory())
                {
                    stack.push(nextFile);
                }

                while (!stack.empty())
                {
                    // Directories that cannot be listed give null and add nothing for their
                    // contents.
                    File[] files = ((File)stack.pop()).listFiles();
                    if (files != null)
                    {
                        for (File file : files)
                        {
                            if (file.isDirectory())
                            {
                                stack.push(file);
                            }

                            totalSize += file.length();
                        }
                    }
                }
            }
        }
        return totalSize;
    }
    
    public static long getMediaSize(int mediaType, int storage)
    {
        String[] projection;
        Uri uri;
        // mediaType 0 reads videos, 1 reads audio and 2 reads images. Any other value returns 0
        // without a query.
        switch (mediaType)
        {
        case 0:
            projection = new String[] {"_size"};
            // For video and audio, storage 0 picks internal storage and any other value picks
            // external.
            if (storage == 0)
            {
                uri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
            } else {
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            }
            break;
        case 1:
            projection = new String[] {"_size"};
            if (storage == 0)
            {
                uri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
            } else {
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            break;
        case 2:
            projection = new String[] {"_size"};
            // For images, storage 1 picks internal storage and any other value picks external.
            if (storage == 1)
            {
                uri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            } else {
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            break;
        default:
            return 0L;
        }

        long mediaSize = 0L;
        try
        {
            // Sums the "_size" column of every row, and a null cursor gives 0. Any exception ends
            // the loop and returns the total added so far.
            Cursor cursor = AppContext.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    mediaSize += cursor.getLong(0);
                }
                cursor.close();
            }
        }
        catch (Exception e)
        {
        }
        return mediaSize;

    }       
    
    public static boolean installBinaries()
    {
        // The target is "<dataDir>/bin/". It is created if missing before the asset directory
        // "bin" is copied into it, and the copier's result is returned.
        String dir = new StringBuilder(String.valueOf(AppContext.getApplicationInfo().dataDir)).append("/bin/").toString();
        File binDir = new File(dir);
        if (!binDir.exists()) {
            binDir.mkdirs();
        }
        return FileCopier.copyAssetDir("bin", dir);
    }
    
    public static File[] listDirectories(String path)
    {
        // Returns only subdirectories. File.listFiles gives null when path is not a directory that
        // can be listed.
        return new File(path).listFiles(directoryFilter);
    }

    public static boolean isFile(String path)
    {
        return new File(path).isFile();
    }
    
    public static String getFileName(String path)
    {
        return new File(path).getName();
    }
    
    public static void touchFile(String path)
    {
        // An existing file gets its modification time set to now. A missing one is created empty,
        // and a failure to create it is ignored.
        File file = new File(path);        
        if (file.exists())
        {
            file.setLastModified(System.currentTimeMillis());
        } else {
            try
            {
                file.createNewFile();
            }
            catch (IOException e)
            {
            }
        }        
    }
}

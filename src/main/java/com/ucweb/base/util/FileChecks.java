package com.ucweb.base.util;

import android.os.Handler;
import android.os.Looper;

import com.ucweb.base.AppContext;
import com.ucweb.base.common.task.CleanTask;
import com.ucweb.data.SaveCallback;

import org.xmlpull.v1.XmlPullParser;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * File paths of the app and file reads and writes off the main thread. All loads and saves run on
 * one file thread, so a load that follows a save reads what was saved.
 */
public final class FileChecks
{
	/** The app's files directory, under which data files are kept. */
	public static final String appDir = AppContext.getAppContext().getFilesDir().getAbsolutePath();

	/** Directory that holds the tools run by the shell (copied from the assets into the files directory). */
	public static final String workDir = appDir;

	static final Executor fileThread = Executors.newSingleThreadExecutor();
	static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private FileChecks()
	{
	}

	/** Joins the non-empty parts with the file separator. */
	public static String joinPath(String... parts)
	{
		StringBuilder path = new StringBuilder();
		for (String part : parts)
		{
			if (part == null || part.length() == 0)
				continue;
			if (path.length() > 0)
				path.append(File.separatorChar);
			path.append(part);
		}
		return path.toString();
	}

	public static boolean exists(String path)
	{
		return new File(path).exists();
	}

	/** Opens a compiled XML file of the APK, e.g. "assets/theme/x.xml". */
	public static XmlPullParser openXmlParser(String path) throws IOException
	{
		return AppContext.getAssets().openXmlResourceParser(path);
	}

	/** Loads the data file name of the files directory through callback; extra is handed to it. */
	public static void loadAsync(String name, LoadCallback callback, Class<?> extra)
	{
		new FileLoadTask<Object>(callback).addPath(FileLoadTask.TYPE_FILE, joinPath(appDir, name)).execute(extra);
	}

	/**
	 * Writes contents to path through callback on the file thread, then calls its onSaved on the
	 * main thread. With replace set, the file is written beside path first and then renamed over
	 * it, so a reader never sees half a file. The returned task ends with the write.
	 */
	public static CleanTask saveAsync(final String path, final boolean replace, final SaveCallback callback,
			final Object[] contents)
	{
		final CleanTask task = new CleanTask(new Runnable()
		{
			@Override
			public void run()
			{
				File file = new File(path);
				File target = replace ? new File(path + ".tmp") : file;
				file.getParentFile().mkdirs();
				FileOutputStream output = null;
				try
				{
					output = new FileOutputStream(target);
					callback.saveInBackground(output, contents);
					if (replace)
					{
						target.renameTo(file);
					}
				} catch (IOException e)
				{
					// the save failed: nothing is renamed, so with replace the file stays as it was
				} finally
				{
					close(output);
				}
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						callback.onSaved();
					}
				});
			}
		});
		fileThread.execute(task);
		return task;
	}

	static void close(Closeable closeable)
	{
		try
		{
			if (closeable != null)
				closeable.close();
		} catch (IOException e)
		{
			// nothing to do
		}
	}
}

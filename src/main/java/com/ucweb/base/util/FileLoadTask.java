/*
 * Keeps an ordered list of candidate paths. On FileChecks.fileThread it opens the first readable
 * one, hands it to loadInBackground, closes it, and posts the result to onLoaded on the main
 * thread.
 */
package com.ucweb.base.util;

import com.ucweb.base.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the first of its paths that can be read and hands the stream to a {@link LoadCallback},
 * on the file thread shared with {@link FileChecks}.
 *
 * @param <Arg> type of the arguments handed on to the callback
 */
public final class FileLoadTask<Arg>
{
	/** Path kinds: a file path, or the name of an asset. */
	public static final int TYPE_FILE = 1, TYPE_ASSET = 2;

	private final LoadCallback callback;
	private final List<Object[]> paths = new ArrayList<Object[]>();

	public FileLoadTask(LoadCallback callback)
	{
		this.callback = callback;
	}

	/** Adds a path to try after the ones already added. */
	public FileLoadTask<Arg> addPath(int type, String path)
	{
		// Each entry is an Object[] holding the boxed type and the path, which open reads back.
		paths.add(new Object[] {type, path});
		return this;
	}

	/** Loads in the background; the callback gets extras and, later, its result on the main thread. */
	public void execute(final Arg... extras)
	{
		FileChecks.fileThread.execute(new Runnable()
		{
			@Override
			public void run()
			{
				InputStream stream = open();
				final Object result;
				try
				{
					result = callback.loadInBackground(stream, (Object[]) extras);
				} finally
				{
					// The stream is closed as soon as loadInBackground returns, so the callback
					// must finish reading before then. If the callback throws, onLoaded is not
					// posted.
					FileChecks.close(stream);
				}
				FileChecks.mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						callback.onLoaded(result);
					}
				});
			}
		});
	}

	private InputStream open()
	{
		for (Object[] path : paths)
		{
			try
			{
				// Any type other than TYPE_ASSET is read as a file path. A file counts only when
				// isFile is true, so directories and missing files fall through to the next path.
				if ((Integer) path[0] == TYPE_ASSET)
				{
					return AppContext.getAssets().open((String) path[1]);
				}
				File file = new File((String) path[1]);
				if (file.isFile())
				{
					return new FileInputStream(file);
				}
			} catch (Exception e)
			{
				// not readable: try the next path
			}
		}
		return null;
	}
}

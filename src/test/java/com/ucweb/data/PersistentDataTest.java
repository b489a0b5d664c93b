package com.ucweb.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ucweb.base.AppContext;
import com.ucweb.base.event.listener.ActionListener;
import com.ucweb.base.util.FileChecks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class PersistentDataTest
{
	@Retention(RetentionPolicy.RUNTIME)
	public @interface DataFile
	{
		String dir() default "";

		String name();
	}

	public static class Note extends ConfigBase
	{
		String text;

		@Override
		protected int version()
		{
			return 1;
		}
	}

	@DataFile(name = "note")
	static class NoteStore extends PersistentData<Note>
	{
		final String suffix;

		NoteStore(String suffix)
		{
			super(Note.class);
			this.suffix = suffix;
			initData();
		}

		@Override
		protected String[] getKeySuffixes()
		{
			return new String[] {suffix};
		}
	}

	@Before
	public void setUp()
	{
		AppContext.setAppContext(RuntimeEnvironment.getApplication());
	}

	static void idleUntil(Callable<Boolean> done) throws Exception
	{
		long end = System.currentTimeMillis() + 5000;
		while (!done.call())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	/** A save asked for while a write runs is written after it, and another store loads it back. */
	@Test
	public void savedBeanIsLoadedBack() throws Exception
	{
		final NoteStore store = new NoteStore("saved");
		store.getData().text = "first";
		store.save();
		shadowOf(Looper.getMainLooper()).idle();
		store.getData().text = "second";
		store.save();
		idleUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return !store.saveRunning && !store.saveQueued;
			}
		});

		final NoteStore other = new NoteStore("saved");
		final int[] told = new int[1];
		ActionListener listener = new ActionListener()
		{
			@Override
			public void onAction()
			{
				told[0]++;
			}
		};
		other.getListeners().add(listener);
		other.load();
		idleUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return other.isLoaded();
			}
		});
		assertEquals("second", other.getData().text);
		assertEquals(1, told[0]);

		// added once the data is loaded, a listener is told at once
		other.getListeners().add(listener);
		assertEquals(2, told[0]);
	}

	/** Without a data file the store holds a fresh bean once loaded. */
	@Test
	public void missingFileGivesFreshBean() throws Exception
	{
		final NoteStore store = new NoteStore("missing");
		store.getData().text = "unsaved";
		store.load();
		idleUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return store.isLoaded();
			}
		});
		assertEquals(null, store.getData().text);
	}

	/** flush() returns only once the write handed to the file thread has ended. */
	@Test
	public void flushWaitsForTheRunningWrite() throws Exception
	{
		final NoteStore store = new NoteStore("flushed");
		final File file = new File(FileChecks.joinPath(new String[] {FileChecks.appDir, store.getFileName()}));
		file.delete();
		// the file thread is busy with another job until the flush has begun
		final Field fileThread = FileChecks.class.getDeclaredField("fileThread");
		fileThread.setAccessible(true);
		((Executor) fileThread.get(null)).execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Thread.sleep(300);
				} catch (InterruptedException e)
				{
				}
			}
		});
		store.getData().text = "kept";
		store.save();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(file.exists());

		store.flush();
		assertTrue(file.length() > 0);
	}
}

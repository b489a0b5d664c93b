/*
 * Robolectric tests for PersistentData. NoteStore keeps a Note bean, saves it, and a new store
 * with the same suffix loads it back. idleUntil runs the main looper until a condition holds, and
 * fails after five seconds. Each test passes its own suffix to its stores.
 */
package com.ucweb.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ucweb.base.AppContext;
import com.ucweb.base.event.listener.ActionListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.Callable;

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
		// The second save follows a single idle of the main looper, so it can arrive while the
		// first write is still under way.
		shadowOf(Looper.getMainLooper()).idle();
		store.getData().text = "second";
		store.save();
		idleUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				// Waits until no write runs and none is queued, so the second text is stored
				// before the other store reads it.
				return !store.saveRunning && !store.saveQueued;
			}
		});

		// Same suffix as the first store, so it reads what that store wrote.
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
		// The listener added before load is told once, when the load completes.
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
		// load replaces the unsaved bean, so afterwards text is null again.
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
}

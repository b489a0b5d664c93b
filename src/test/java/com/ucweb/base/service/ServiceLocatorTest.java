/*
 * Tests that ServiceLocator builds one instance per class on first request, even through private
 * constructors. It also checks that the app context reaches a constructor that takes a Context,
 * and that register replaces the stored instance.
 */
package com.ucweb.base.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;

import com.ucweb.base.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceLocatorTest
{
	static class Store
	{
		static int created;

		private Store()
		{
			created++;
		}
	}

	static class Page
	{
		final Context context;

		private Page(Context context)
		{
			this.context = context;
		}
	}

	static class Dimens
	{
	}

	@Test
	public void createsOnFirstUseThroughHiddenConstructorsAndReturnsTheSameInstance()
	{
		// Store.created is static and may already count an instance from an earlier test, so the
		// check is against the value read here.
		final int before = Store.created;
		final Store store = ServiceLocator.get(Store.class);
		assertSame(store, ServiceLocator.getService(Store.class));
		ServiceLocator.require(Store.class);
		assertEquals(before + 1, Store.created);

		// Page's only constructor takes a Context, and the test expects the one set here to be
		// passed in.
		AppContext.setAppContext(RuntimeEnvironment.getApplication());
		assertSame(RuntimeEnvironment.getApplication(), ServiceLocator.get(Page.class).context);
	}

	@Test
	public void registerReplacesTheSharedInstance()
	{
		final Dimens created = ServiceLocator.get(Dimens.class);
		final Dimens mine = ServiceLocator.register(this, new Dimens());
		assertNotSame(created, mine);
		assertSame(mine, ServiceLocator.get(Dimens.class));
	}
}

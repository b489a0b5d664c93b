/*
 * Installs packages into Robolectric's package manager with chosen flags, loads PackageListStore,
 * then runs InstalledAppLoader and records the type of every app its progress callback reports.
 * Both the store and the loader finish off the test thread, so each step polls: it idles the main
 * looper and sleeps 5 ms until a load flag or a done flag is set. The second test swaps in an
 * empty stored list file and ends by reloading, because ServiceLocator hands every test the same
 * PackageListStore.
 */
package com.ucweb.master.appmanager.uninstall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.ucweb.base.callback.ResultCallback;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.FileChecks;
import com.ucweb.base.util.Pair;
import com.ucweb.master.appmanager.pkglist.PackageListStore;
import com.ucweb.master.model.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class InstalledAppLoaderTest
{
	@Test
	public void sortsAppsIntoUserSystemAndCannotDisable() throws Exception
	{
		install("org.example.notes", 0);
		install("org.example.vendor", ApplicationInfo.FLAG_SYSTEM);
		// On the shipped lists: preinstalled, cannot be disabled, hidden.
		install("com.android.chrome", 0);
		install("com.android.settings", ApplicationInfo.FLAG_SYSTEM);
		install("com.android.shell", ApplicationInfo.FLAG_SYSTEM);
		final PackageListStore lists = ServiceLocator.get(PackageListStore.class);
		lists.load();
		// The poll is capped at 1000 rounds of 5 ms plus idling. After that it goes on even if
		// loading has not finished, and the assertion then fails instead of the test hanging.
		for (int i = 0; i < 1000 && !lists.isLoaded(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}

		// TreeMap sorts the keys, so the string is stable. The hidden com.android.shell is absent.
		// com.android.chrome was installed without FLAG_SYSTEM yet is expected as 1, like the
		// flagged vendor app, while com.android.settings gets 2.
		assertEquals("{com.android.chrome=1, com.android.settings=2, org.example.notes=0, org.example.vendor=1}", loadTypes().toString());
	}

	/** A stored list file without the preinstall, cannotdisable and hidden keys. */
	@Test
	public void storedListsWithoutKeysStillSortApps() throws Exception
	{
		install("org.example.notes", 0);
		install("org.example.vendor", ApplicationInfo.FLAG_SYSTEM);
		final PackageListStore lists = ServiceLocator.get(PackageListStore.class);
		// The stored lists are an empty JSON object, so none of the list keys is present.
		final File stored = new File(FileChecks.appDir, "uwld");
		stored.getParentFile().mkdirs();
		final FileWriter out = new FileWriter(stored);
		out.write("{}");
		out.close();
		try
		{
			lists.load();
			// The wait also requires a null hiddens(), so a store still loaded with the shipped
			// lists from an earlier case does not end it early.
			for (int i = 0; i < 1000 && !(lists.isLoaded() && lists.getData().hiddens() == null); i++)
			{
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(5);
			}

			// With no lists, only the FLAG_SYSTEM bit separates the two apps: notes gives 0 and
			// vendor gives 1.
			assertEquals("{org.example.notes=0, org.example.vendor=1}", loadTypes().toString());
		} finally
		{
			// Back to the shipped lists for the other cases.
			stored.delete();
			lists.load();
			// This wait is the reverse of the one above: it runs until hiddens() is non-null
			// again.
			for (int i = 0; i < 1000 && lists.getData().hiddens() == null; i++)
			{
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(5);
			}
		}
	}

	/** Runs the loader to its end and gives each listed app's type by package name. */
	private static TreeMap<String, Integer> loadTypes() throws Exception
	{
		final TreeMap<String, Integer> types = new TreeMap<String, Integer>();
		final InstalledAppLoader loader = new InstalledAppLoader();
		loader.setProgressListener(new ResultCallback()
		{
			@Override
			public void onResult(Object result)
			{
				// Each progress result is a Pair whose second element is the AppInfo. A later
				// report for the same package overwrites the earlier type.
				final AppInfo app = (AppInfo) ((Pair) result).second;
				types.put(app.getPackageName(), app.getType());
			}
		});
		// A one-element array lets the anonymous callback set a flag that the enclosing method
		// reads.
		final boolean[] done = new boolean[1];
		loader.setResultListener(new ResultCallback()
		{
			@Override
			public void onResult(Object result)
			{
				done[0] = true;
			}
		});
		loader.execute();
		// The main looper is idled between checks so callbacks posted there run. After the cap,
		// the map is returned as it stands.
		for (int i = 0; i < 1000 && !done[0]; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		return types;
	}

	private static void install(String packageName, int flags) throws Exception
	{
		final PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.flags = flags;
		// sourceDir points at an empty temporary file that exists on disk; nothing deletes it.
		info.applicationInfo.sourceDir = File.createTempFile(packageName, ".apk").getPath();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
}

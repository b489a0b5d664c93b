/*
 * Exercises three list pages inside one SceneLayout on a plain activity: the keep list of scene
 * 11, the folder keyword pages of scenes 116 and 118, and the box page of scene 120. setUp
 * installs com.a and com.b and registers fresh SceneManager and MainScene instances under this
 * test, so every test starts from a new scene stack. open() shows a scene and drains the main
 * looper. tap() clicks the row with a given key. findList() and collect() search the current
 * scene's view tree. Each test registers its own store or manager before it opens the page that
 * reads it.
 */
package com.ucweb.master.ui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ucweb.base.MainHandler;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.Instantiator;
import com.ucweb.master.boostbox.BoostBoxManagePage;
import com.ucweb.master.boostbox.items.BoostBoxRepository;
import com.ucweb.master.boostbox.manager.BoostBoxManager;
import com.ucweb.master.boostbox.model.BoostBoxItem;
import com.ucweb.master.boostbox.query.BoostApp;
import com.ucweb.master.main.MainScene;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.memboost.model.store.MemBoostManager;
import com.ucweb.master.model.WhiteListEntry;
import com.ucweb.master.whitelist.PathWhitelist;
import com.ucweb.ui.view.scene.SceneLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WhiteListPagesTest
{
	SceneLayout layout;
	SceneManager manager;

	@Before
	public void setUp()
	{
		MainHandler.init();
		for (String pkg : Arrays.asList("com.a", "com.b"))
		{
			final PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = pkg;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new SceneLayout(activity);
		activity.setContentView(layout);
		// register returns the instance it stores, so manager is the same object that pages looked
		// up through ServiceLocator will get.
		manager = ServiceLocator.register(this, Instantiator.newInstance(SceneManager.class));
		ServiceLocator.register(this, Instantiator.newInstance(MainScene.class));
		manager.attachActivity(activity);
		layout.setSceneManager(manager);
	}

	void open(int id)
	{
		// Idling runs the page building that showing the scene posts to the main thread.
		manager.showScene(id);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row of the package on the page on screen. */
	void tap(String key)
	{
		final ListView list = findList();
		for (int i = 0; i < list.getCount(); i++)
		{
			// Every item must be a WhiteListEntry; any other item makes this cast throw.
			if (((WhiteListEntry) list.getItemAtPosition(i)).getKey().equals(key))
			{
				// getView with no view to reuse builds a fresh row for the click, and the position
				// is passed as the row id too.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		// Failing with the key names the row that was missing.
		throw new AssertionError(key + " not listed");
	}

	ListView findList()
	{
		final List<android.view.View> found = new ArrayList<android.view.View>();
		collect(layout.getCurrentSceneView(), found, ListView.class);
		// Returns the first ListView found; with none, get(0) throws.
		return (ListView) found.get(0);
	}

	/**
	 * Pre-order depth-first walk: a view is added before its children, so found lists ancestors
	 * before their descendants.
	 */
	static void collect(android.view.View view, List<android.view.View> found, Class<?> type)
	{
		if (type.isInstance(view))
		{
			found.add(view);
		}
		if (view instanceof android.view.ViewGroup)
		{
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
			{
				collect(((android.view.ViewGroup) view).getChildAt(i), found, type);
			}
		}
	}

	/** The keep list lists the installed apps; a tap puts one on the boost's white list, another takes it off. */
	@Test
	public void keepListTapPutsAnAppOnTheBoostWhiteList() throws Exception
	{
		// A fresh store is registered before the page opens, so the page and the asserts share it.
		final MemBoostManager store = ServiceLocator.register(this, Instantiator.newInstance(MemBoostManager.class));
		open(11);
		// This wait has no time limit; the test hangs if the store never loads.
		while (!store.isLoaded())
		{
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The first tap adds the package to the white list and the second tap removes it.
		tap("com.b");
		assertTrue(store.getData().whiteList().contains("com.b"));
		tap("com.b");
		assertFalse(store.getData().whiteList().contains("com.b"));
	}

	/** A keyword saved on the edit page is kept by the folder whitelist the junk scans read, and shows on the list page. */
	@Test
	public void folderKeywordAddedOnTheEditPageFiltersPaths()
	{
		// The list page is opened first; saving on the edit page returns to it, as checked below.
		open(116);
		open(118);
		final List<android.view.View> found = new ArrayList<android.view.View>();
		collect(layout.getCurrentSceneView(), found, EditText.class);
		// EditTexts are collected before Buttons, so index 0 is the text field and index 1 the
		// first button, as long as the page has a single EditText.
		collect(layout.getCurrentSceneView(), found, Button.class);
		((EditText) found.get(0)).setText(" DCIM/Camera ");
		// The keyword is typed with padding, yet the filter check and the row key below use
		// "DCIM/Camera", so the saved keyword must be trimmed.
		found.get(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// A path below /sdcard that contains the keyword is filtered.
		assertTrue(PathWhitelist.getInstance().isFiltered("/sdcard/DCIM/Camera/1.jpg"));
		assertTrue(layout.getCurrentSceneView() instanceof FolderIgnoreListPage);
		assertEquals(1, findList().getCount());
		// Tapping the keyword's row removes it, and the same path is no longer filtered.
		tap("DCIM/Camera");
		assertFalse(PathWhitelist.getInstance().isFiltered("/sdcard/DCIM/Camera/1.jpg"));
	}

	/** A folder made on the boost box page, with an app picked for it, is what the float widget's box reads. */
	@Test
	public void boostBoxFolderWithAPickedAppIsStored()
	{
		ServiceLocator.register(this, Instantiator.newInstance(BoostBoxManager.class));
		open(120);
		final List<android.view.View> found = new ArrayList<android.view.View>();
		collect(layout.getCurrentSceneView(), found, android.widget.TextView.class);
		for (android.view.View view : found)
		{
			// Every TextView whose text is exactly "New folder" is clicked, so this depends on the
			// English string.
			if ("New folder".equals(String.valueOf(((android.widget.TextView) view).getText())))
			{
				view.performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		tap("com.a");
		// After going back, the folder and its app must be stored and the manage page must be
		// current again.
		manager.goBack();
		shadowOf(Looper.getMainLooper()).idle();

		final List<BoostBoxItem> folders = BoostBoxRepository.getInstance().getItems();
		assertEquals(1, folders.size());
		final List<BoostApp> apps = BoostBoxRepository.getInstance().list(BoostApp.class);
		assertEquals("com.a", apps.get(0).packageName);
		// The app's category equals the folder's category, which is what ties the app to that
		// folder.
		assertEquals(folders.get(0).category, apps.get(0).category);
		assertTrue(layout.getCurrentSceneView() instanceof BoostBoxManagePage);
	}
}

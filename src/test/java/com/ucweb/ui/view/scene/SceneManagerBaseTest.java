/*
 * Builds a SceneLayout on a started activity with a SceneManagerBase subclass whose pages log each
 * show and hide, and a Scene whose provider is made from the manager. The tests switch, open, go
 * back, set a base scene and change the stack directly. Each then checks which page the layout
 * shows, the stack size, the log and the manager's scene-change events.
 */
package com.ucweb.ui.view.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.ucweb.base.event.EventParams;
import com.ucweb.base.event.listener.EventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SceneManagerBaseTest
{
	/** A page that writes what its layout tells it into the log. */
	static final class Page extends View implements SceneView
	{
		final int id;
		final List<String> log;

		Page(Context context, int id, List<String> log)
		{
			super(context);
			this.id = id;
			this.log = log;
		}

		@Override
		public void onSceneShow(boolean first, EventParams params)
		{
			log.add("show " + id + (first ? " first" : "") + (params == null ? "" : " " + params.get(1)));
		}

		@Override
		public void onSceneHide()
		{
			log.add("hide " + id);
		}
	}

	static final class Pages extends SceneManagerBase
	{
		final List<String> log = new ArrayList<String>();
		Context context;

		@Override
		public View createSceneView(int id)
		{
			return new Page(context, id, log);
		}

		@Override
		public void init(Context context)
		{
			this.context = context;
		}
	}

	static final class Home extends Scene
	{
		Home(SceneManagerBase manager)
		{
			setSceneProvider(SceneFactory.create(manager));
		}
	}

	private Pages manager;
	private SceneLayout layout;
	private Home home;

	@Before
	public void setUp()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		manager = new Pages();
		manager.attachActivity(activity);
		layout = new SceneLayout(activity);
		layout.setSceneManager(manager);
		home = new Home(manager);
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int shownId()
	{
		// Only the top scene's view stays attached to the layout, so the layout must have exactly
		// one child, and that child must be the current view.
		assertEquals(1, layout.getChildCount());
		assertSame(layout.getChildAt(0), layout.getCurrentSceneView());
		return ((Page) layout.getCurrentSceneView()).id;
	}

	/** An opened scene shows above the current one with its arguments; back shows the one below again. */
	@Test
	public void openShowsAboveAndBackReturns()
	{
		final List<Integer> events = new ArrayList<Integer>();
		manager.getEventSource().addListener(new EventListener<SceneManagerBase, Integer>()
		{
			@Override
			public void onEvent(SceneManagerBase source, int id, Integer sceneId)
			{
				events.add(sceneId);
			}
		});

		manager.switchScene(null, 7, null);
		// switchScene takes effect on a later looper pass, whereas openScene followed by commit
		// shows the new page at once, with no idle.
		idle();
		manager.openScene(home, 10, EventParams.obtain().put(1, "args"));
		manager.commit();
		assertEquals(10, shownId());
		assertEquals(2, layout.getSceneCount());

		manager.goBack();
		idle();
		assertEquals(7, shownId());
		assertEquals(1, layout.getSceneCount());
		// "first" marks a page's first show; returning to 7 reuses its page, so the last show
		// lacks the mark, and only page 10 got the arguments.
		assertEquals(Arrays.asList("show 7 first", "hide 7", "show 10 first args", "hide 10", "show 7"), manager.log);
		assertEquals(Arrays.asList(7, 10, 7), events);
	}

	/** Back from a lone scene shows the base scene's root view, and does nothing without one. */
	@Test
	public void loneSceneGoesBackToBaseScene()
	{
		manager.switchScene(null, 7, null);
		// With no base scene set, going back from a lone scene leaves it shown.
		manager.goBack();
		idle();
		assertEquals(7, shownId());

		manager.setBaseScene(home);
		manager.goBack();
		idle();
		assertEquals(Scene.ROOT_ID, shownId());
		assertEquals(1, layout.getSceneCount());

		manager.goBack();
		idle();
		assertEquals(Scene.ROOT_ID, layout.getCurrentSceneId());
	}

	/** Several stack changes show only their result; attaching a scene keeps the screen as it is. */
	@Test
	public void stackChangesShowTogether()
	{
		manager.switchScene(null, 7, null);
		idle();
		layout.sceneStack.addScene(home);
		layout.sceneStack.markAsRoot(home);
		// The three stack changes made directly are applied together on the next idle, so the log
		// has one hide of 7 and one show of the root page, with nothing for the states in between.
		layout.sceneStack.popScene();
		idle();
		assertEquals(Scene.ROOT_ID, shownId());
		assertEquals(Arrays.asList("show 7 first", "hide 7", "show 1 first"), manager.log);

		manager.switchScene(null, 3, null);
		// Attaching home under scene 3 leaves 3 on screen.
		manager.attachScene(home);
		idle();
		assertEquals(3, shownId());
		manager.openScene(home, 5);
		manager.dropPreviousScene();
		// After dropPreviousScene removes the scene under 5, back shows the home scene's root view
		// rather than page 3.
		manager.goBack();
		idle();
		assertEquals(Scene.ROOT_ID, shownId());
	}
}

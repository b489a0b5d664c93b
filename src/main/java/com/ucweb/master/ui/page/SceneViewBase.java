/*
 * Turns a SceneLayout's show and hide calls into a fixed order of hook calls, some run at once and
 * the rest from a task posted for the next main-loop turn. A static field tracks the page on
 * screen so the activity can pass a pause on to it. The page records the stack depth when shown;
 * on hide, comparing it with the current depth tells whether a scene was opened above it or its
 * entry was removed, and only the latter runs the release hooks.
 */
package com.ucweb.master.ui.page;

import android.content.Context;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.ucweb.base.event.EventParams;
import com.ucweb.ui.view.scene.SceneLayout;
import com.ucweb.ui.view.scene.SceneView;

/**
 * A page shown by a SceneLayout. The layout's show and hide calls are passed on to the hooks
 * below, which do nothing here; a page overrides the ones it needs. The flag the show hooks get
 * is true when the page shows again after the scenes above it were closed, false on a new entry.
 * <ol>
 * <li>Before show: onPrepare, onBeforeShow, onRefreshState, onLoadContent, onSceneEnter,
 * onExit(boolean, EventParams), onEnter.</li>
 * <li>After show, on the next main-loop turn, once laid out: onShow, onAfterShow, onSceneShown,
 * onSceneEntered, onScanStart, onLeave(boolean, EventParams).</li>
 * <li>Hide: onHide, onSceneLeave(), onSceneLeave(boolean), onLeave().</li>
 * <li>Release, after the hide when the page's own entry left the stack (went back, switched):
 * onBack, onSceneReset, onSceneRelease, onRelease, onExit(boolean), onDestroy.</li>
 * <li>The activity pausing ({@link #onScenePause}) and resuming ({@link #onSceneResume}) the page
 * on screen: onPause(), onPause(boolean); onActive.</li>
 * </ol>
 */
public class SceneViewBase extends FrameLayout implements SceneView
{
	/** The page on screen, or null. */
	private static SceneViewBase current;

	/** The stack size when this page was last shown, that is the depth of its entry. */
	private int depth;
	/**
	 * True between show and hide; the posted task checks it, so a page hidden before the next loop
	 * turn skips the after-show hooks.
	 */
	private boolean shown;
	private boolean again;
	/**
	 * Kept for the posted after-show hooks and cleared on hide.
	 */
	private EventParams params;

	private final Runnable afterShowTask = new Runnable()
	{
		@Override
		public void run()
		{
			if (shown)
			{
				onShow(again, params);
				onAfterShow(again, params);
				onSceneShown(again, params);
				onSceneEntered(again, params);
				onScanStart(again, params);
				onLeave(again, params);
			}
		}
	};

	public SceneViewBase(Context context)
	{
		super(context);
	}

	@Override
	public void onSceneShow(boolean first, EventParams params)
	{
		current = this;
		shown = true;
		again = !first;
		this.params = params;
		// Example: shown as the third scene, depth is 3; a hide while the count is 4 means a scene
		// opened above, while a count of 3 or less runs the release hooks.
		depth = getSceneCount();

		onPrepare(again, params);
		onBeforeShow(again, params);
		onRefreshState(again, params);
		onLoadContent(again, params);
		onSceneEnter(again, params);
		onExit(again, params);
		onEnter(again, params);

		// Dropping a pending task first keeps a quick second show from running the after-show
		// hooks twice.
		removeCallbacks(afterShowTask);
		post(afterShowTask);
	}

	@Override
	public void onSceneHide()
	{
		// Removing the posted task keeps the after-show hooks from running for a page already
		// hidden.
		removeCallbacks(afterShowTask);
		// Another page may already be current if its show came first, so the field is cleared only
		// while it still points here.
		if (current == this)
		{
			current = null;
		}
		shown = false;
		params = null;

		onHide();
		onSceneLeave();
		onSceneLeave(false);
		onLeave();

		// Opening a scene above makes the stack deeper than this page's entry; anything else took
		// the entry off.
		if (getSceneCount() <= depth)
		{
			onBack();
			onSceneReset(true);
			onSceneRelease(true);
			onRelease(true);
			onExit(true);
			onDestroy();
		}
	}

	/**
	 * Tells the page on screen, if any, that the activity pauses.
	 */
	public static void onScenePause()
	{
		// Read once into a local so both calls reach the same page even if a hook changes current.
		final SceneViewBase page = current;
		if (page != null)
		{
			page.onPause();
			page.onPause(true);
		}
	}

	/**
	 * Called on the page on screen when the activity resumes.
	 */
	public void onSceneResume()
	{
		onActive();
	}

	/**
	 * Called on the page on screen with the request code of an activity result.
	 */
	public void onActivityResultReceived(int requestCode)
	{
		onActivityResult(requestCode);
	}

	private int getSceneCount()
	{
		final ViewParent parent = getParent();
		// Outside a SceneLayout the count is 0, so depth is 0 too and a hide always runs the
		// release hooks.
		return parent instanceof SceneLayout ? ((SceneLayout) parent).getSceneCount() : 0;
	}

	public void onPrepare(boolean again, EventParams params)
	{
	}

	public void onBeforeShow(boolean again, EventParams params)
	{
	}

	public void onRefreshState(boolean again, EventParams params)
	{
	}

	public void onLoadContent(boolean again, EventParams params)
	{
	}

	public void onSceneEnter(boolean again, EventParams params)
	{
	}

	public void onExit(boolean again, EventParams params)
	{
	}

	public void onEnter(boolean again, EventParams params)
	{
	}

	public void onShow(boolean again, EventParams params)
	{
	}

	public void onAfterShow(boolean again, EventParams params)
	{
	}

	public void onSceneShown(boolean again, EventParams params)
	{
	}

	public void onSceneEntered(boolean again, EventParams params)
	{
	}

	public void onScanStart(boolean again, EventParams params)
	{
	}

	public void onLeave(boolean again, EventParams params)
	{
	}

	public void onHide()
	{
	}

	public void onSceneLeave()
	{
	}

	public void onSceneLeave(boolean animated)
	{
	}

	public void onLeave()
	{
	}

	public void onBack()
	{
	}

	public void onSceneReset(boolean shown)
	{
	}

	public void onSceneRelease(boolean shown)
	{
	}

	public void onRelease(boolean shown)
	{
	}

	public void onExit(boolean shown)
	{
	}

	public void onDestroy()
	{
	}

	public void onPause()
	{
	}

	public void onPause(boolean toBackground)
	{
	}

	public void onActive()
	{
	}

	public void onActivityResult(int requestCode)
	{
	}
}

/*
 * Opens MainActivity on a first start and checks how two back presses act on the consent guide.
 * The bind to the daemon is answered by a Messenger on the main looper. back() follows the
 * window's key path: the decor view's pre-input-method dispatch goes first, and the activity gets
 * the key only if no view consumed it. The first press must only hide the privacy statement. The
 * second press finishes the activity and kills the process.
 */
package com.ucweb.master.ui.guide;

import static com.ucweb.master.main.MainActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Application;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;

import com.ucweb.master.daemon.DaemonService;
import com.ucweb.master.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class GuideViewTest
{
	/** As the window hands a key on: to the focused views before the input method, else on. */
	static void back(MainActivity activity)
	{
		// A down and then an up are sent, as for a real key press, each through the same path.
		for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
		{
			final KeyEvent event = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
			// A true return means a focused view consumed the key before the input method, so the
			// activity must not get it as well.
			if (!activity.getWindow().getDecorView().dispatchKeyEventPreIme(event))
			{
				activity.dispatchKeyEvent(event);
			}
		}
		// Idling runs anything posted in response before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** On the first start's consent page, back closes the privacy statement, then declines. */
	@Test
	public void backClosesThePrivacyStatementThenDeclines()
	{
		final Application app = RuntimeEnvironment.getApplication();
		// Binding to DaemonService returns this Messenger's binder, so the activity's bind
		// succeeds without running the service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DaemonService.class),
				new Messenger(new Handler(Looper.getMainLooper())).getBinder());
		// Started from the launcher by a tap: the window is in touch mode, where nothing takes focus.
		ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// find is MainActivityTest's helper; it locates the view of the given type under the
		// content root.
		final GuideView guide = find(activity.findViewById(android.R.id.content), GuideView.class);

		// Clicking the checkbox's text is what shows the privacy statement.
		find(guide, PrivateCheckBox.class).getTextView().performClick();
		assertEquals(View.VISIBLE, guide.privacyView.getVisibility());
		back(activity);
		assertEquals(View.GONE, guide.privacyView.getVisibility());
		assertFalse(activity.isFinishing());

		back(activity);
		assertTrue(activity.isFinishing());
		// Robolectric's ShadowProcess records the kill rather than ending the test process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}

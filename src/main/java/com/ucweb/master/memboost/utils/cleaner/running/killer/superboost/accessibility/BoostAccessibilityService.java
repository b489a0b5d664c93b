package com.ucweb.master.memboost.utils.cleaner.running.killer.superboost.accessibility;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ucweb.master.base.androidsettings.auto.AutoExecutorAccessibilityService;

/**
 * Super boost's accessibility service. On the app details screen opened for the target package it
 * presses "Force stop", confirms the dialog, and goes back to the app.
 */
public class BoostAccessibilityService extends AutoExecutorAccessibilityService
{
	private static String target;
	/** 0 waits for the details screen, 1 for the confirm dialog. */
	private int step;

	/**
	 * Names the package whose details screen is being opened; null ends the task.
	 */
	public static void setTarget(String packageName)
	{
		target = packageName;
	}

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event)
	{
		if (target == null || !SETTINGS_PACKAGE.equals(String.valueOf(event.getPackageName())))
		{
			step = 0;
			return;
		}
		final AccessibilityNodeInfo root = getRootInActiveWindow();
		if (root == null)
		{
			return;
		}
		switch (step)
		{
			case 0:
				final AccessibilityNodeInfo button = findNode(root, SETTINGS_PACKAGE + ":id/force_stop_button", "force_stop");
				if (button != null)
				{
					if (click(button))
					{
						step = 1;
					}
					else
					{
						// Already stopped: the button is disabled.
						finish();
					}
				}
				break;
			case 1:
				if (click(findNode(root, "android:id/button1", "dlg_ok")))
				{
					finish();
				}
				break;
			default:
				break;
		}
	}

	private void finish()
	{
		target = null;
		step = 0;
		performGlobalAction(GLOBAL_ACTION_BACK);
	}
}

/*
 * Launcher activity with no logic of its own; ActivityBase drives the MainActivityController built
 * in createController.
 */
package com.ucweb.master.main;

import com.ucweb.base.app.ActivityBase;
import com.ucweb.base.app.ActivityController;

/**
 * The launcher activity. Its work is done by MainActivityController.
 */
public class MainActivity extends ActivityBase
{
	@Override
	protected ActivityController createController()
	{
		return new MainActivityController(this);
	}
}

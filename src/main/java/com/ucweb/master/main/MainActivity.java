package com.ucweb.master.main;

import com.ucweb.base.app.ActivityBase;
import com.ucweb.base.app.ActivityController;

/**
 * The launcher activity. Its work is done by MainActivity2.
 */
public class MainActivity extends ActivityBase
{
	@Override
	protected ActivityController createController()
	{
		return new MainActivity2(this);
	}
}

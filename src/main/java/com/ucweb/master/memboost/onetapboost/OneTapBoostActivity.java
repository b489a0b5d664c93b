package com.ucweb.master.memboost.onetapboost;

import com.ucweb.base.app.ActivityBase;
import com.ucweb.base.app.ActivityController;

/**
 * The one-tap boost entry (shortcut, widget, long press on the float widget). Its work is done by
 * OneTapBoostFeature.
 */
public class OneTapBoostActivity extends ActivityBase
{
	@Override
	protected ActivityController createController()
	{
		return new OneTapBoostFeature(this);
	}
}

package com.ucweb.master.ui.guide;

/**
 * Told what the user does on the GuideView.
 */
public interface GuideCallback
{
	/**
	 * The start button was tapped; the statistics setting is already stored.
	 */
	void onStartClicked();

	/**
	 * The back key was pressed while the privacy statement was not showing.
	 */
	void onBackPressed();
}

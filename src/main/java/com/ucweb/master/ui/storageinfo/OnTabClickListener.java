/*
 * Callback for a tab tap, passing the int that identifies the tapped tab.
 */
package com.ucweb.master.ui.storageinfo;

/**
 * Told of each tap on a tab of a TextTabBar, with the value the tab was added with.
 */
interface OnTabClickListener
{
	void onTabClick(int tab);
}

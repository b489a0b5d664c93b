/*
 * Supplies three app lists, one per group, which the uninstall adapter reads through these
 * getters.
 */
package com.ucweb.master.ui.page;

import com.ucweb.master.model.AppInfo;

import java.util.List;

/**
 * The app lists an uninstall page shows, read by its adapter.
 */
interface UninstallListSource
{
	List<AppInfo> getUserApps();

	List<AppInfo> getSystemApps();

	List<AppInfo> getResidualApps();
}

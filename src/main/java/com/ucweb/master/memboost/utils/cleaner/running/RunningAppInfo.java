/*
 * Wraps a ProcessMemEntry with a selection flag for the running-app list. Package name, pid and
 * memory size come straight from the entry. The label and icon are loaded lazily from the
 * PackageManager. Changing the selection pushes the new value to MemBoostRunner, keyed by package
 * name, and then notifies an optional listener with event 1 and the new value.
 */
package com.ucweb.master.memboost.utils.cleaner.running;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.ucweb.base.AppContext;
import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.memboost.cleaner.running.MemBoostRunner;
import com.ucweb.master.memboost.utils.cleaner.ProcessMemEntry;

public final class RunningAppInfo {
	private ProcessMemEntry processInfo;
	private String label;
	private Drawable icon;
	private boolean selected;
	private EventListener<RunningAppInfo, Boolean> listener;

	public RunningAppInfo(ProcessMemEntry entry, boolean selected) {
		this.processInfo = entry;
		this.selected = selected;

	}

	public final String getPackageName() {
		return this.processInfo.getPackageName();
	}

	public final int getPid() {
		return this.processInfo.getPid();
	}

	public final int[] getPids() {
		return this.processInfo.getPidList().toArray();
	}

	public final long getMemorySize() {
		return this.processInfo.getMemorySize();
	}

	public final String getLabel() {
		loadAppInfo();
		return label;
	}

	public final Drawable getIcon() {
		loadAppInfo();
		return icon;
	}

	/**
	 * Get {@link #icon} and {@link #label} from {@link #processInfo}.
	 * 
	 */
	private void loadAppInfo() {
		// Lookup repeats on each getter call while either the icon or the label is missing.
		if (processInfo != null && (icon == null || label == null)) {
			PackageManager pm = AppContext.getPackageManager();
			try {
				ApplicationInfo info = pm.getApplicationInfo(processInfo.getPackageName(),
						PackageManager.GET_UNINSTALLED_PACKAGES);
				if (info != null) {
					label = info.loadLabel(pm).toString().trim();
					icon = info.loadIcon(pm);
				}
			} catch (Exception ex) {
				// On failure the label falls back to the package name while the icon stays null,
				// so later getIcon calls try the lookup again.
				label = processInfo.getPackageName();
			}
		}
	}

	public final void setListener(EventListener<RunningAppInfo, Boolean> listener) {
		this.listener = listener;
	}

	public final void clearListener() {
		this.listener = null;
	}

	public final boolean isSelected() {
		return selected;
	}

	public final void setSelected(boolean paramBoolean) {
		// Only a real change is pushed to the runner and the listener. The value passed to the
		// constructor is never sent to the runner.
		if (selected != paramBoolean) {
			selected = paramBoolean;
			ServiceLocator.get(MemBoostRunner.class).setSelected(processInfo.getPackageName(), Boolean.valueOf(selected));
			if (listener != null)
				listener.onEvent(this, 1, Boolean.valueOf(selected));
		}
	}
}

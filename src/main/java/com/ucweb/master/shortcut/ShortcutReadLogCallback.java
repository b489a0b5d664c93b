package com.ucweb.master.shortcut;

/**
 * Gets the cause of the last failure to read the launcher's shortcuts.
 */
public interface ShortcutReadLogCallback
{
	/**
	 * @param cause the failure, or null when every read worked.
	 */
	void onReadFailed(String cause);
}

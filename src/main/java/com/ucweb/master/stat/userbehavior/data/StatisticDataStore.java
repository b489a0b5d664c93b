/*
 * Keeps three timestamps in the "StatisticData" preferences: the last upload cutoff, the newest
 * event time of the upload in flight, and the last daily start. Getters return 0 for a key never
 * written. Setters commit at once and return whether the write succeeded.
 */
package com.ucweb.master.stat.userbehavior.data;

import com.ucweb.data.PrefsData;

public class StatisticDataStore extends PrefsData {
	protected StatisticDataStore() {
		super("StatisticData");
	}

	public final boolean setLastUploadTime(long lastUploadTime) {
		return saveLong("_)U_L_T(_P%", lastUploadTime);
	}

	public final long getLastUploadTime() {
		return loadLong("_)U_L_T(_P%");
	}

	/**
	 * Written before an upload starts. UserBehaviorResponseListener copies it into the last upload
	 * time only when the server reports success.
	 */
	public final boolean setLastSuccessUploadTime(long lastSuccessUploadTime) {
		return saveLong("_)T_U_L_T(_P%", lastSuccessUploadTime);
	}

	public final long getLastSuccessUploadTime() {
		return loadLong("_)T_U_L_T(_P%");
	}

	public final boolean setDailyStartTime(long lastDailyTime) {
		return saveLong("_)A_S_D_T(_P%", lastDailyTime);
	}

	public final long getDailyStartTime() {
		return loadLong("_)A_S_D_T(_P%");
	}

	private long loadLong(String key) {
		return getPreferences().getLong(key, 0L);
	}

	private boolean saveLong(String key, long value) {
		return getPreferences().edit().putLong(key, value).commit();
	}
}

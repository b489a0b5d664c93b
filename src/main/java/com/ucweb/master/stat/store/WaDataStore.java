/*
 * Keeps four timestamps as longs in the "WaData" preferences, one fixed key per slot; getters read
 * 0 when a value is unset, and setters commit synchronously and return whether the write
 * succeeded.
 */
package com.ucweb.master.stat.store;

import com.ucweb.data.PrefsData;

public class WaDataStore extends PrefsData {

  protected WaDataStore() {
    super("WaData");
  }

  public final long getSlotOneTime() {
    return getPreferences().getLong("_)_Q_T_(_", 0);
  }
  public final boolean setSlotOneTime(long time) {
    return getPreferences().edit().putLong("_)_Q_T_(_", time).commit();
  }

  public final long getSlotTwoTime() {
    return getPreferences().getLong("_)_R_U_T_(_", 0);
  }
  public final boolean setSlotTwoTime(long time) {
    return getPreferences().edit().putLong("_)_R_U_T_(_", time).commit();
  }

  public final long getSlotThreeTime() {
    return getPreferences().getLong("_)_F_U_T_(_", 0);
  }
  public final boolean setSlotThreeTime(long time) {
    return getPreferences().edit().putLong("_)_F_U_T_(_", time).commit();
  }

  /**
   * Slot four backs stamp order 0 in StatInfoProvider, not order 4.
   */
  public final long getSlotFourTime() {
    return getPreferences().getLong("_)_P_U_T_(_", 0);
  }
  public final boolean setSlotFourTime(long time) {
    return getPreferences().edit().putLong("_)_P_U_T_(_", time).commit();
  }

}

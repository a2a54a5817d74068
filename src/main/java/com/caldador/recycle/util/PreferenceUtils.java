package com.caldador.recycle.util;

import com.caldador.recycle.app.App;

import net.grandcentrix.tray.AppPreferences;

/**
 * 功能：本地缓存PreferenceUtil
 */
public class PreferenceUtils {
  /**
   * The preferences object is created on first access, from the application context.
   */
  private static AppPreferences preferences;

  public static String getString(String key) {
    // A missing key returns "" rather than null.
    return getPreferences().getString(key, "");
  }

  public static void putString(String key, String value) {
    getPreferences().put(key, value);
  }

  public static void remove(String key) {
    getPreferences().remove(key);
  }

  public static AppPreferences getPreferences() {
    if (preferences == null) {
      preferences = new AppPreferences(App.getContext());
    }
    return preferences;
  }
}

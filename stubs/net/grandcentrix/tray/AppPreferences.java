// Stand-in for Tray's net.grandcentrix.tray.AppPreferences (net.grandcentrix.tray:tray is not
// served by any registry). It keeps the members the app calls over the app's SharedPreferences, so
// saved values survive a restart of the app.
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Unlike Tray, which keeps values in a ContentProvider-backed database shared across processes,
 * values saved here reach only the process that wrote them.
 */
public class AppPreferences {
    private static final String FILE_NAME = "tray_app_preferences";

    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = context.getApplicationContext()
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** The saved value, or defaultValue when the key was never saved or was removed. */
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /** Saves the value at once (written before this returns, as Tray's put is). */
    public boolean put(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    public boolean remove(String key) {
        return preferences.edit().remove(key).commit();
    }
}

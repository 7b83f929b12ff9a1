/*
 * Stand-in for the DPreference library (me.dozen.dpreference, also named me.dozen.dpreference.a_2
 * in the code; not served by any registry): preferences that the screens write and the ":remote"
 * process reads. It keeps them in the plain SharedPreferences file named by the constructor's
 * argument, opened with MODE_MULTI_PROCESS so that each new DPreference reloads what the other
 * process wrote; writes are committed at once. Only the getters and setters the app calls.
 */
package me.dozen.dpreference;

import android.content.Context;
import android.content.SharedPreferences;

public class DPreference {
    private final SharedPreferences preferences;

    @SuppressWarnings("deprecation")
    public DPreference(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }

    public boolean getPrefBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setPrefBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public long getPrefLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void setPrefLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    public void setPrefString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }
}

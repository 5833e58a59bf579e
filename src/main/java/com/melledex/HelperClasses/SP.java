/*
 * Wraps the app's default SharedPreferences in typed getters and setters, so callers share one
 * store without handling editors themselves.
 */
package com.melledex.HelperClasses;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default SharedPreferences; getters without a default give null, false or 0.
 */
public class SP {

    private SharedPreferences preferences;

    public SP(Context context) {
        // Every SP built from a context of the same app reads and writes the same default
        // preferences file.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // Each put makes its own edit and applies it, so the value can be read back from memory at
        // once while the disk write happens in the background.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Longs are read only with an explicit default, unlike strings and booleans, which also have
     * no-default forms.
     */
    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}

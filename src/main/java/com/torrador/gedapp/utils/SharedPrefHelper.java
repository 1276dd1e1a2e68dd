/*
 * Thin wrapper over one private SharedPreferences file, named by the caller, for reading and
 * writing booleans. Each helper built with the same file name reads and writes the same values.
 */
package com.torrador.gedapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefHelper {
    private SharedPreferences preferences;

    public SharedPrefHelper(Context context, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() writes to disk in the background but updates the in-memory values at once, so a
        // following getBoolean already sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }
}

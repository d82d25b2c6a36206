/*
 * Thin wrapper over the private "attr" SharedPreferences file. Each getInstance call builds a new
 * wrapper over the same file, so all instances see the same values. Writes use apply: the change
 * shows in memory at once and is saved to disk in the background.
 */
package com.peltelix.self.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.peltelix.self.App;

/**
 * The scripts' stored values, kept in the app's SharedPreferences.
 */
public final class AttrStore {

    private final SharedPreferences preferences;

    private AttrStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static AttrStore getInstance() {
        return new AttrStore(App.getInstance().getSharedPreferences("attr", Context.MODE_PRIVATE));
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** The value, or "" when there is none. */
    public String get(String key) {
        // With "" as the default, a missing key and a stored empty string look the same to
        // callers.
        return preferences.getString(key, "");
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}

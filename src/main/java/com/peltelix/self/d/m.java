package com.peltelix.self.d;

import android.content.Context;
import android.content.SharedPreferences;

import com.peltelix.self.App;

/**
 * The scripts' stored values, kept in the app's SharedPreferences.
 */
public final class m {

    private final SharedPreferences preferences;

    private m(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static m a() {
        return new m(App.getInstance().getSharedPreferences("attr", Context.MODE_PRIVATE));
    }

    public void a(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** The value, or "" when there is none. */
    public String b(String key) {
        return preferences.getString(key, "");
    }

    public void i(String key) {
        preferences.edit().remove(key).apply();
    }
}

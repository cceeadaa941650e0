package com.dorlarix.ryxb.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value store (token, phone, customerId, cached paths). Android keeps the
 * SharedPreferences itself, so each call wraps the same file.
 */
public class SharedPreferencesHelper {

    private static final String NAME = "ryxb";

    private final SharedPreferences mPrefs;

    private SharedPreferencesHelper(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesHelper getInstance(Context context) {
        return new SharedPreferencesHelper(context);
    }

    /**
     * Returns "" for a key never written.
     */
    public String getString(String key) {
        return mPrefs.getString(key, "");
    }

    public void putString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }
}

/*
 * Every read and write goes through prefs(), which looks up the file named common_sp from the
 * application on each call. Writes use apply, so the change is visible to later reads at once and
 * reaches disk in the background.
 */
package com.example.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.common.global.AppGlobals;

/**
 * App-wide SharedPreferences of the common module.
 */
public class SpUtils {
    private static final String PREFS_NAME = "common_sp";

    private static SharedPreferences prefs() {
        // Needs AppGlobals to return an application; when it returns null this call throws
        // NullPointerException.
        return AppGlobals.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored string, or null when there is none.
     */
    public static String get(String key) {
        return prefs().getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}

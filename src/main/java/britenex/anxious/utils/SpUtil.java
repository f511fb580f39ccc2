package britenex.anxious.utils;

import android.content.Context;
import android.content.SharedPreferences;

import britenex.anxious.MainApplication;

/**
 * App-wide settings (font size, night mode, play mode, consent, log day) in one preferences file.
 */
public class SpUtil {
    private static final String PREFS_NAME = "anxious_sp";

    private static SharedPreferences prefs() {
        return MainApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    /** Stores a Boolean, Integer, Long, Float or String (anything else as its toString). */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /** A new editor; changes take effect on its apply() or commit(). */
    public static SharedPreferences.Editor edit() {
        return prefs().edit();
    }
}

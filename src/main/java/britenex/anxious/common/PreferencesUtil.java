package britenex.anxious.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Login token, sid and a few flags, kept in their own preferences file.
 */
public class PreferencesUtil {
    private static final String PREFS_NAME = "anxious_preferences";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The stored value, or "" when none is stored. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}

package com.example.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.example.common.global.AppGlobals;

public class CommonUtils {

    /**
     * True when the activity handles uiMode changes itself (its manifest entry lists uiMode in
     * android:configChanges), so an app-wide night-mode switch leaves it alone. False for
     * unknown classes.
     */
    public static boolean isIgnoredActivity(Context context, String className) {
        try {
            ActivityInfo info = context.getPackageManager().getActivityInfo(
                    new ComponentName(context.getPackageName(), className), 0);
            return (info.configChanges & ActivityInfo.CONFIG_UI_MODE) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Puts the text on the system clipboard.
     */
    public static void copyToClipboard(String text) {
        Context context = AppGlobals.getApplication();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}

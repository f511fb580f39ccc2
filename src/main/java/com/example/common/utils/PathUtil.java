package com.example.common.utils;

import android.app.Application;

import com.example.common.global.AppGlobals;

import java.io.File;

/**
 * Folders of the app under its cache dir.
 */
public class PathUtil {

    /**
     * The media cache folder (created on demand), without a trailing separator.
     */
    public static String getCachePath() {
        return dir("media_cache").getAbsolutePath();
    }

    /**
     * The folder for downloaded audio (created on demand), ending with a separator.
     */
    public static String getAudioDir() {
        return dir("audio").getAbsolutePath() + File.separator;
    }

    private static File dir(String name) {
        Application app = AppGlobals.getApplication();
        File dir = new File(app.getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}

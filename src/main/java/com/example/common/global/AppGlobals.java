/*
 * Reaches ActivityThread.currentApplication by reflection on a hidden framework class; any failure
 * in lookup or call yields null instead of throwing.
 */
package com.example.common.global;

import android.app.Application;

/**
 * The running application, read from the framework's ActivityThread.
 */
public class AppGlobals {

    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Stand-in for UMeng share (com.umeng.socialize), which Maven Central does not serve: the SDK's
 * static application context.
 */
package com.umeng.socialize.utils;

import android.content.Context;

public class DeviceConfigInternal {
    /** The application context: the running application, or the one UMShareAPI.get was given. */
    public static Context context = currentApplication();

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}

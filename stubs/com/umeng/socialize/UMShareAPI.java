/*
 * Stand-in for UMeng share (com.umeng.socialize), which Maven Central does not serve: the share
 * SDK's entry point. No platform app is started by this stand-in, so there is never a pending
 * result for onActivityResult to deliver.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Hands a platform app's result back to the share in progress; with no platform app
     * started there is none, so the result is not one of ours.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

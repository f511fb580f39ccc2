/*
 * Stand-in for UMeng share (com.umeng.socialize), which Maven Central does not serve: builds and
 * runs one share. There is no platform app or network here: share() reports to the listener
 * as the platform would, onStart and then onResult on the main thread (onError when there is
 * no platform or image).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMImage image;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        final SHARE_MEDIA target = platform;
        final UMShareListener callback = listener;
        final boolean valid = activity != null && target != null && image != null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (!valid) {
                callback.onError(target, new IllegalArgumentException("share needs an activity, a platform and an image"));
                return;
            }
            callback.onStart(target);
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(target));
        });
    }
}

/*
 * Stand-in for UMeng share (com.umeng.socialize), which Maven Central does not serve: an image
 * to share, from a resource, a bitmap or a URL.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public enum CompressStyle {
        SCALE, QUALITY
    }

    public CompressStyle compressStyle = CompressStyle.SCALE;
    private final Context context;
    private final int resId;
    private final Bitmap bitmap;
    private final String url;
    private UMImage thumb;

    public UMImage(Context context, int resId) {
        this(context, resId, null, null);
    }

    public UMImage(Context context, Bitmap bitmap) {
        this(context, 0, bitmap, null);
    }

    public UMImage(Context context, String url) {
        this(context, 0, null, url);
    }

    private UMImage(Context context, int resId, Bitmap bitmap, String url) {
        this.context = context;
        this.resId = resId;
        this.bitmap = bitmap;
        this.url = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}

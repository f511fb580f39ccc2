/*
 * Loads network and resource images into ImageView instances, mostly through Glide. URL loads show
 * a placeholder while loading and on failure. One overload goes through ImageLoader's singleton so
 * the caller gets load callbacks. Each method is one stateless call, so callers need no order.
 */
package britenex.anxious.common;

import android.content.Context;
import android.widget.ImageView;

import britenex.anxious.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.example.common.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Image loading. URLs and resources go through Glide; the listener overload goes through
 * Universal Image Loader, which MainApplication configures.
 */
public class ImageLoadUtils {

    public static void loadImage(Context context, String url, ImageView imageView) {
        // The same image is shown while loading and when the load fails.
        Glide.with(context).load(url).placeholder(R.mipmap.t).error(R.mipmap.t).into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, ImageLoadingListener listener) {
        // context is not used here, and the singleton must already be configured before the first
        // display call.
        ImageLoader.getInstance().displayImage(url, imageView, listener);
    }

    /** Circle-cropped, with the default avatar while loading and on failure. */
    public static void loadAvatar(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.mipmap.default_image).error(R.mipmap.default_image)
                .circleCrop().into(imageView);
    }

    /** Center-cropped with rounded corners; radius is in dp. */
    public static void loadRoundImage(Context context, String url, ImageView imageView, int radius) {
        // Glide's RoundedCorners needs a radius above zero, so the px value is clamped to 1;
        // radius 0 gives 1 px. CenterCrop runs first, so the corners are cut from the cropped
        // image.
        Glide.with(context).load(url).placeholder(R.mipmap.t).error(R.mipmap.t)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(1, ScreenUtils.dp2px(context, radius))))
                .into(imageView);
    }

    public static void loadImageRes(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    public static void loadImageWithPlaceholder(Context context, String url, ImageView imageView, int placeholderRes) {
        // The caller's resource serves both as placeholder and as error image.
        Glide.with(context).load(url).placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }
}

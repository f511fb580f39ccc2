/*
 * Feeds share-poster images to a youth Banner. onCreateHolder builds a full-size
 * RoundAngleImageView for each page and wraps it in a BannerViewHolder. onBindView loads each
 * shareData's image URL as a bitmap with Glide into a CustomTarget kept on the holder, and sets
 * the bitmap on the view when it is ready. Each bind cancels the holder's earlier request through
 * that stored target.
 */
package britenex.anxious.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.entity.shareData;
import britenex.anxious.interf.ImageShareListener;
import britenex.anxious.view.RoundAngleImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * 图片Adapter适配器
 */

public class posterImageAdapter extends BannerAdapter {
    Context context;
    ImageShareListener shareListener;
    Bitmap spareBitmap;
    Bitmap placeholderBitmap;
    Bitmap cachedBitmap;

    public posterImageAdapter(Context context, List mDatas, ImageShareListener shareListener) {
        super(mDatas);
        this.context = context;
        this.shareListener = shareListener;
    }

    @Override
    public void onBindView(Object holder, Object data, int position, int size) {
        // Both casts assume holders come from onCreateHolder and the data list holds shareData
        // items; anything else throws ClassCastException.
        BannerViewHolder bannerHolder = (BannerViewHolder)holder;
        shareData item = (shareData) data;

        // Loads into a custom target, so the bitmap is set only when decoding finishes. A rebound
        // holder first clears its earlier load, and clearing a load takes its bitmap off the view.
        Glide.with(context).clear(bannerHolder.target);
        bannerHolder.target = Glide.with(context).asBitmap().load(item.getImage_url()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                bannerHolder.imageView.setImageBitmap(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // No placeholder is set on this request, so clearing the load sets a null drawable
                // and leaves the view empty.
                bannerHolder.imageView.setImageDrawable(placeholder);
            }
        });
    }

    @Override
    public Object onCreateHolder(ViewGroup parent, int viewType) {
        // Uses the parent's context, not the adapter's stored one, so the view matches the
        // banner's theme.
        RoundAngleImageView imageView = new RoundAngleImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_START with adjustViewBounds keeps the image's aspect ratio and aligns it to the
        // top-left of the view.
        imageView.setScaleType(ImageView.ScaleType.FIT_START);
        imageView.setAdjustViewBounds(true);
        imageView.roundWidth = 24;
        imageView.roundHeight = 24;
        return new BannerViewHolder(imageView);
    }


    class BannerViewHolder extends RecyclerView.ViewHolder {
        RoundAngleImageView imageView;
        /**
         * Null until the first bind; Glide's clear accepts null, so the first bind's clear does
         * nothing.
         */
        CustomTarget<Bitmap> target;

        public BannerViewHolder(@NonNull View view) {
            super(view);
            this.imageView = (RoundAngleImageView) view;
        }
    }
}

/*
 * Shows a list of BannerBean items in a banner as rounded, center-cropped images loaded through
 * Glide. onCreateHolder builds each page view in code and wraps it in a BannerViewHolder.
 * onBindView fills that view from the bean at each position. When an ItemClick callback is passed
 * in, it is called with 1 each time a banner image finishes loading, not when the user taps.
 */
package britenex.anxious.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.R;
import britenex.anxious.bean.BannerBean;
import britenex.anxious.interf.ItemClick;
import britenex.anxious.view.RoundAngleImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class BannerImageAdapter extends BannerAdapter {
    Context context;

    /**
     * Stays null with the two-argument constructor, and then image loads report nothing.
     */
    ItemClick itemClick = null;

    public BannerImageAdapter(Context context, List mDatas) {
        super(mDatas);
        this.context = context;
    }

    @Override
    public void onBindView(Object holder, Object data, int position, int size) {
        // Both casts assume the holder came from onCreateHolder and that every data item is a
        // BannerBean.
        BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
        BannerBean bannerBean = (BannerBean) data;
        // If the URL fails to load, Glide shows the default banner drawable instead.
        Glide.with(context).load(bannerBean.getBannerUrl()).error(R.mipmap.ic_banner_default)
        .listener(new RequestListener() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                // Returning false lets Glide go on and show the error drawable.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                // Called on every successful load, so one banner that is shown several times calls
                // the callback several times.
                if (itemClick != null)
                    itemClick.onItemClick(1);
                // Returning false lets Glide put the loaded image into the view itself.
                return false;
            }
        })
        .into(bannerViewHolder.imageView);
    }

    public BannerImageAdapter(Context context, List mDatas, ItemClick itemClick) {
        super(mDatas);
        this.context = context;
        this.itemClick = itemClick;
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        RoundAngleImageView imageView;
        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (RoundAngleImageView)itemView;
        }
    }

    /**
     * The view fills the banner, and its corners are rounded by 25 on both axes.
     */
    @Override
    public Object onCreateHolder(ViewGroup parent, int viewType) {
        RoundAngleImageView imageView = new RoundAngleImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.roundWidth = 25;
        imageView.roundHeight = 25;
        return new BannerViewHolder(imageView);
    }
}

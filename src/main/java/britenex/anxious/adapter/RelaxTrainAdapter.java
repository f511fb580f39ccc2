/*
 * Shows relaxation-training audio items in a RecyclerView; each row has a name, a remote cover
 * image, a recommendation tag, and a mask over the item whose audio URL equals the one passed to
 * setPlayingUrl. setItems copies the given beans into the adapter's own list and redraws every
 * row. onCreateViewHolder inflates a row, and RelaxModuleHolder.bind fills it from the bean at
 * that position. Taps on the row container reach the ItemClickListener given to the constructor,
 * with the position and the bean. setPlayingUrl only stores the URL, so the mask moves only when
 * rows are bound again, for example after setItems or a notify call.
 */
package britenex.anxious.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.R;
import britenex.anxious.adapter.commonadapter.BaseRecyclerViewHolder;
import britenex.anxious.bean.RelaxTrainBean;
import britenex.anxious.common.ImageLoadUtils;
import britenex.anxious.common.TextUtils;
import britenex.anxious.config.AppStr;
import britenex.anxious.interf.ItemClickListener;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 放松训练Adapter适配器
 */

public class RelaxTrainAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder> {
    protected static String TAG = RelaxTrainAdapter.class.getSimpleName();
    /**
     * When this is null, bind never touches the playing mask and row taps do nothing.
     */
    ItemClickListener<RelaxTrainBean> clickListener = null;
    /**
     * Owned by the adapter; setItems replaces its contents rather than the reference, so
     * getItemCount and bind always read this list.
     */
    List<RelaxTrainBean> items = new ArrayList<>();
    Context context;
    //正在播放的音频url
    private String playingUrl;


    @Override
    public int getItemCount() {
        if(items != null)
            return items.size();
        return 0;
    }

    public RelaxTrainAdapter(Context context,ItemClickListener<RelaxTrainBean> clickListener) {
        this.context = context;
        this.clickListener = clickListener;

    }

    /**
     * 设置选中的值(该值改变后调用)
     */
    public void setPlayingUrl(String playingUrl) {
        // Nothing is redrawn here; the caller must trigger a rebind (setItems or a notify call)
        // for the mask to follow the new URL.
        this.playingUrl = playingUrl;
    }

    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so the row takes its layout params from
        // the RecyclerView but is added by the RecyclerView itself.
        View v = LayoutInflater.from(context).inflate(R.layout.ib, parent, false);
        return new RelaxTrainAdapter.RelaxModuleHolder(v);
    }


    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, int position) {
        // Guards bind against indexing an empty list if the view asks for a position before
        // setItems has filled it.
        if (items.size()==0) return;
        holder.bind(position);
    }

    public void setItems(List<RelaxTrainBean> items) {
        // Clearing and copying means later edits to the caller's list do not reach the adapter
        // until setItems is called again; a null list makes addAll throw.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public class RelaxModuleHolder extends BaseRecyclerViewHolder {
        private TextView nameText;
        private ImageView pictureImage;
        private LinearLayout layoutVessel;
        private ConstraintLayout playingMask;
        private TextView recommendTag;
        private ImageView placeholderImage;

        private RelaxModuleHolder(View rowView) {
            super(rowView);
            nameText = rowView.findViewById(R.id.Sk);
            pictureImage = rowView.findViewById(R.id.Gh);
            layoutVessel = rowView.findViewById(R.id.rj);
            playingMask = rowView.findViewById(R.id.R);
            recommendTag = rowView.findViewById(R.id.pl);
            placeholderImage = rowView.findViewById(R.id.Me);
        }

        @Override
        public void bind(int position) {
            // The bean and position read here are captured by the click lambda below, so a tap
            // reports whatever this row was last bound to.
            RelaxTrainBean bean = items.get(position);
            //设置推荐标签
            if (!TextUtils.isEmpty(bean.getIsRecommend())){
                if (bean.getIsRecommend().equals("1")){
                    recommendTag.setVisibility(View.VISIBLE);
                }else {
                    recommendTag.setVisibility(View.INVISIBLE);
                }
            } else {
                recommendTag.setVisibility(View.INVISIBLE);
            }
            nameText.setText(bean.getAudioName());
            // Only a completed load hides placeholderImage; on failure or cancel it keeps its
            // current visibility.
            ImageLoadUtils.loadImage(context, bean.getAudioImg(), pictureImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    placeholderImage.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            // Mask visibility is set only when a listener exists; without one the row keeps
            // whatever visibility it was inflated or recycled with.
            if (clickListener !=null){
                // equals is called on the bean's URL, so a null playingUrl never matches and every
                // row gets the mask hidden.
                if (bean.getAudioUrl().equals(playingUrl)){
                    playingMask.setVisibility(View.VISIBLE);
                }
                else {
                    playingMask.setVisibility(View.GONE);
                }
            }
            // Night colours are applied only when the flag is on at bind time.
            if (AppStr.nightMode){
                nameText.setTextColor(context.getResources().getColor(R.color.Df));
                layoutVessel.setBackgroundColor(context.getResources().getColor(R.color.bd));
            }

            // Listener is set on the container, not the whole item view, so only taps inside that
            // container count.
            layoutVessel.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onItemDataClick(position, bean);
                }
            });
        }
    }

}

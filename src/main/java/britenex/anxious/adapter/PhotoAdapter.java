/*
 * Shows a picked-photo grid whose first cell is always an add tile and whose remaining cells show
 * the caller's image URIs. Every tap is reported to an OnItemListener with the adapter position
 * and an action code: 0 for viewing a photo, 1 for deleting one, 3 for the add tile. animStates
 * maps each photo index to whether its next bind plays a progress animation. startRefresh turns
 * that on for one photo, and resetAnimations turns it off for all. Deleting a photo shifts these
 * entries down so they stay with their photos.
 */
package britenex.anxious.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.R;
import britenex.anxious.interf.OnItemListener;
import britenex.anxious.view.RoundAngleImageView;

import com.bumptech.glide.Glide;
import com.example.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter reads the list the caller passed, not a copy, and indexes it as adapter position
     * minus one.
     */
    private ArrayList<String> urls;
    private OnItemListener listener;
    private LayoutInflater inflater;
    private Context context;
    public static final int TYPE_ADD = 1; // 添加图片的类型
    private static final int TYPE_PHOTO = 2; // 照片的类型
    private static final int VIEW_TYPE_EXTRA = 3;
    /**
     * Keyed by photo index, not adapter position: photo 0 sits at position 1.
     */
    HashMap<Integer,Boolean> animStates=new HashMap<>();

    public PhotoAdapter(Context context, ArrayList<String> urls, OnItemListener listener) {
        this.urls = urls;
        this.context = context;
        // Starts each photo present at construction with no animation.
        for (int i = 0;i<urls.size(); i++) {
            animStates.put(i,false);
        }
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        // The extra cell is the add tile, so an empty list still shows one cell.
        return urls.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the add tile, and every other position is a photo. For example, position 3
        // shows urls.get(2).
        if (position == 0) return TYPE_ADD;
        return TYPE_PHOTO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every type other than a photo inflates the add tile layout.
        if (viewType == TYPE_PHOTO) {
            View view = inflater.inflate(R.layout.item_photo, parent, false);
            return new PhotoViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_photo_add, parent, false);
            return new PhotoViewHolderADD(view);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_PHOTO) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            // Any exception here, such as a bad index, is only printed, and the rest of this
            // binding is skipped. A photo without a state entry plays no animation.
            try {
                Uri uri = Uri.parse(urls.get(position - 1));
                // Shows a version at one tenth of the size first, while the full image loads.
                Glide.with(context).load(uri).thumbnail(0.1f).into(photoHolder.photoImage);
                if (Boolean.TRUE.equals(animStates.get(position-1))){
                    Log.d("photoState","启动刷新动画"+(position-1));
                    // Moves the seek bar from 1 to 100 over 500 ms, then hides the overlay and the
                    // bar. The state stays true, so each later bind of this photo replays the
                    // animation until resetAnimations clears it.
                    ValueAnimator animator = ValueAnimator
                            .ofInt(1, 100);
                    animator.setDuration(500);
                    animator.addUpdateListener((updateAnim)->{
                        int value = (int)animator.getAnimatedValue();
                        photoHolder.progressBar.setProgress(value);
                        if (value==100){
                            photoHolder.overlayImage.setVisibility(View.INVISIBLE);
                            photoHolder.progressBar.setVisibility(View.INVISIBLE);
                        }
                    });
                    animator.start();
                }
                // Reports the adapter position captured at bind time with action 0.
                photoHolder.photoImage.setOnClickListener(view -> listener.onItemAction(position, 0));
                photoHolder.deleteButton.setOnClickListener(view -> {
                    Log.d("photoState","移除前:"+animStates.size());
                    // Removes this index's key and moves the entries of later indices down by
                    // one, as their photos move.
                    animStates.remove(position-1);
                    // Runs before the listener is told, while urls still holds the deleted photo.
                    // For example, with 4 photos and a delete at position 2, key 1 is dropped, key
                    // 2 becomes 1 and key 3 becomes 2.
                    for (int i = position; i < urls.size(); i++) {
                        Boolean state = animStates.remove(i);
                        if (state != null) animStates.put(i - 1, state);
                    }
                    Log.d("photoState","移除后"+animStates.size());
                    // Action 1 means delete, and the position is the adapter position, not the
                    // photo index.
                    listener.onItemAction(position, 1);
                });

                Log.d("PhotoAdapter", urls.size() + "position: " + position + "url: " + urls.get(position - 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            PhotoViewHolderADD addHolder = (PhotoViewHolderADD) holder;
            // Action 3 means the add tile was tapped.
            addHolder.itemView.setOnClickListener(view -> listener.onItemAction(position, 3));
        }
    }
    /**
     * Takes a photo index, so startRefresh(0) marks photo 0 and rebinds adapter position 1 to play
     * its animation.
     */
    public void startRefresh(int position){
        animStates.put(position,true);
        notifyItemChanged(position+1);
    }

    public void resetAnimations() {
        // Only existing keys are set to false, and the whole list is then rebound.
        for (Map.Entry<Integer, Boolean> entry : animStates.entrySet()) {
            animStates.put(entry.getKey(), false);
        }
        notifyDataSetChanged();
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {



        private ConstraintLayout container;
        private ImageView deleteButton;
        RoundAngleImageView photoImage;
        RoundAngleImageView overlayImage;
        private SeekBar progressBar;

        private PhotoViewHolder(View itemView) {
            super(itemView);


            photoImage = itemView.findViewById(R.id.iv_photo);
            deleteButton = itemView.findViewById(R.id.iv_photo_delete);
           // Converts 6 dp to pixels and rounds all four corners of both the photo and its overlay
           // by that amount.
           int radius= ScreenUtils.dp2px(itemView.getContext(),6);
            photoImage.setRadius(radius,radius,radius,radius);
            container = itemView.findViewById(R.id.cl_photo_container);
            progressBar = itemView.findViewById(R.id.sb_photo_progress);
            overlayImage = itemView.findViewById(R.id.iv_photo_overlay);
            overlayImage.setRadius(radius,radius,radius,radius);
        }
    }

    /**
     * The add tile holds no child views, and its taps are set on the whole row.
     */
    public static class PhotoViewHolderADD extends RecyclerView.ViewHolder {
        private PhotoViewHolderADD(View view) {
            super(view);
        }
    }


}

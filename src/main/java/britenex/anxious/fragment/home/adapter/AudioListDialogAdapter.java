/*
 * Lists white-noise sounds in a RecyclerView, each row showing a name, a cover image and a seek
 * bar for that sound's volume. Volume is read from and written to AudioPlayerManage, keyed by
 * audio URL, and is converted between the player's float and the seek bar's 0 to 100 integer. The
 * play button toggles playback of the row's sound. setItems only swaps the list reference and does
 * not call notifyDataSetChanged.
 */
package britenex.anxious.fragment.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.R;
import britenex.anxious.adapter.commonadapter.BaseRecyclerViewHolder;

import com.britenex.music.AudioPlayerManage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.common.bean.WhiteNoiseDataBean;

import java.util.ArrayList;
import java.util.List;

public class AudioListDialogAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder> {
    private List<WhiteNoiseDataBean> items = new ArrayList<>();
    private Context context;

    public AudioListDialogAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The passed list is stored as is, so later changes the caller makes to it show up in
     * getItemCount and bind.
     */
    public void setItems(List<WhiteNoiseDataBean> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ob, parent, false);
        return new SoundHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.bind(position);
    }

    public class SoundHolder extends BaseRecyclerViewHolder {
        private ImageView cover;
        private TextView nameText;
        private SeekBar progressBar;
        private ImageView playButton;

        private SoundHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.Ks);
            nameText = itemView.findViewById(R.id.Sk);
            progressBar = itemView.findViewById(R.id.uc);
            playButton = itemView.findViewById(R.id.Oe);
        }

        @Override
        public void bind(int position) {
            WhiteNoiseDataBean data = items.get(position);
            nameText.setText(data.getAudioName());
            float progress = AudioPlayerManage.getInstance(context).getVolume(data.getAudioUrl());
            // Scales the stored volume to seek-bar units, for example 0.35 gives 35. The cast
            // truncates, so 0.356 also gives 35.
            progressBar.setProgress((int) (progress * 100));
            Glide
                    .with(context)
                    .load(data.getAudioImg())
                    .placeholder(R.mipmap.t)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.t)
                    .priority(Priority.HIGH)
                    .into(cover);
            playButton.setOnClickListener(v -> {
                // The whole bean is passed, so the player manager decides from it whether this
                // sound starts or stops.
                AudioPlayerManage.getInstance(context).togglePlay(data);
            });
            progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Reverse mapping, for example progress 70 becomes 0.7. Volume is written
                    // once, when the drag ends, not on every progress change.
                    float progress = seekBar.getProgress() / 100f;
                    String audioUrl = data.getAudioUrl();
                    AudioPlayerManage.getInstance(context).setVolume(audioUrl, progress);
                }
            });

        }
    }
}

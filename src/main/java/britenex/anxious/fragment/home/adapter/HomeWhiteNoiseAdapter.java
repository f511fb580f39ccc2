/*
 * Shows white-noise sounds as tiles, with an overlay that marks whether each sound is playing,
 * read from AudioPlayerManage by audio URL. A tap flips the overlay at once and passes the item to
 * the listener. Starting another sound is refused with a toast while 8 are already playing, and in
 * that case the listener is not called. setItems swaps the list reference without notifying the
 * adapter.
 */
package britenex.anxious.fragment.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.R;
import britenex.anxious.adapter.commonadapter.BaseRecyclerViewHolder;
import britenex.anxious.common.ImageLoadUtils;
import britenex.anxious.interf.ItemClickListener;

import com.britenex.music.AudioPlayerManage;
import com.example.common.bean.WhiteNoiseDataBean;

import java.util.ArrayList;
import java.util.List;

public class HomeWhiteNoiseAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    private List<WhiteNoiseDataBean> items = new ArrayList<>();
    private Context context;
    private ItemClickListener<WhiteNoiseDataBean> listener;

    public HomeWhiteNoiseAdapter(Context context, ItemClickListener<WhiteNoiseDataBean> listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<WhiteNoiseDataBean> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.nb, parent, false);
        return new ViewHolderNoise(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, int position) {
        holder.bind(position);
    }

    class ViewHolderNoise extends BaseRecyclerViewHolder {
        LinearLayout container;
        private ImageView cover;
        private TextView nameText;
        private final View overlay;

        public ViewHolderNoise(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.Ks);
            nameText = itemView.findViewById(R.id.Sk);
            overlay = itemView.findViewById(R.id.Vh);
            container = itemView.findViewById(R.id.Wh);
        }

        @Override
        public void bind(int position) {
            WhiteNoiseDataBean data = items.get(position);
            String audioUrl = data.getAudioUrl();
            String audioName = data.getAudioName();
            nameText.setText(audioName);
            AudioPlayerManage playerManage = AudioPlayerManage.getInstance(context);
            ImageLoadUtils.loadImage(context, data.getAudioImg(), cover);
            // The color resource marks a stopped sound and the mipmap image marks a playing one;
            // the tap handler below uses the same pairing.
            if (!playerManage.isPlaying(audioUrl)) {
                overlay.setBackgroundResource(R.color.Lf);
            } else {
                overlay.setBackgroundResource(R.mipmap.V);
            }
            // Playing state is read again at tap time rather than taken from bind, so the check
            // reflects playback as it is when the user taps.
            container.setOnClickListener(v -> {
                boolean isPlaying = playerManage.isPlaying(audioUrl);
                if (isPlaying) {
                    // A playing sound gets the stopped look before the listener is told; the limit
                    // check below never blocks stopping.
                    overlay.setBackgroundResource(R.color.Lf);
                } else {
                    // 同时播放的音频数量上限
                    if (playerManage.getPlayingCount() >= 8) {
                        Toast.makeText(context, "当前音频不能超过8个", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        overlay.setBackgroundResource(R.mipmap.V);
                    }
                }
                // The listener may be null, in which case the tap only changes the overlay.
                if (listener != null) {
                    listener.onItemDataClick(position, data);
                }
            });


        }
    }
}

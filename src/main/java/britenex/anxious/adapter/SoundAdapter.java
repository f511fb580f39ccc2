/*
 * Lists the sounds in the current mix; each row has a name, a Glide-loaded cover image, a volume
 * SeekBar and a delete button. setSounds copies the list and sets soundCount to its size. Deleting
 * a row drops its URL from MainApplication.soundUrls, removes the sound from AudioPlayerManage for
 * local sounds, and reports to SoundState. Codes are 0 once the last sound is gone, 1 if
 * AppStr.isPlaying is set, otherwise 5. Releasing the volume bar sets that URL's volume in
 * AudioPlayerManage for local sounds and reports code 6.
 */
package britenex.anxious.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.MainApplication;
import britenex.anxious.R;
import britenex.anxious.config.AppStr;
import britenex.anxious.entity.SoundData;
import britenex.anxious.interf.SoundListener;
import britenex.anxious.interf.SoundState;

import com.britenex.music.AudioPlayerManage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频Adapter适配器
 */

public class SoundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    SoundListener listener;
    List<SoundData> sounds = new ArrayList<>();
    /**
     * Set to the list size by setSounds and decremented on each delete; a value of 0 is what
     * selects state code 0.
     */
    int soundCount = 0;
    /**
     * Left null by the first constructor; the delete and volume handlers call it, so rows that
     * will be used need a constructor that takes a SoundState.
     */
    SoundState state;

    public SoundAdapter(Context context, SoundListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return sounds.size();
    }

    public SoundAdapter(Context context, SoundListener listener, SoundState state) {
        this.context = context;
        this.listener = listener;
        this.state = state;
    }

    public SoundAdapter(Context context, SoundState state) {
        this.context = context;
        this.state = state;
    }

    public void setSounds(List<SoundData> sounds) {
        this.sounds.clear();
        this.sounds.addAll(sounds);
        // Counted from the adapter's own copy, so it matches sounds right after the copy.
        soundCount = this.sounds.size();
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (sounds.size() == 0) {
            return;
        }
        SoundHolder soundHolder = (SoundHolder)holder;

        if (AppStr.nightMode){
            soundHolder.deleteButton.setBackground(context.getResources().getDrawable(R.mipmap.w));
            soundHolder.rowLayout.setBackground(context.getResources().getDrawable(R.drawable.Ba));
            soundHolder.titleText.setTextColor(context.getResources().getColor(R.color.Df));
            soundHolder.actionButton.setBackground(context.getResources().getDrawable(R.mipmap.rb));
        }
        //音频名
        soundHolder.titleText.setText(sounds.get(position).getAudio_name());
        //音量大小
        Float volume = sounds.get(position).getLeftVolume();
        // Volume is stored on a 0 to 1 scale and the bar uses 0 to 100, e.g. 0.5 gives progress
        // 50.
        soundHolder.volumeBar.setProgress((int)(volume*100));

        //加载音频图片
        Glide.with(context)
                .load(sounds.get(position).getAudio_pic())
                .error(R.mipmap.t)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.mipmap.t)
                .priority(Priority.HIGH)
                .into(soundHolder.coverImage);
        //删除按钮
        soundHolder.deleteButton.setOnClickListener(v -> {
            // tempId is read before the item is removed because the state callback needs it
            // afterwards.
            int tempId = sounds.get(position).getTempId();
            soundCount--;
            //从临时集合中删除该音频的链接
            MainApplication.soundUrls.remove(sounds.get(position).getAudio_url());
            // Online sounds are not handed to AudioPlayerManage, so only local ones are removed
            // from it.
            if (!AppStr.isOnlineMusic) {
                String url = sounds.get(position).getAudio_url();
                AudioPlayerManage.getInstance(context).removeSound(url);
            }
            // Uses the position captured at bind time, so it relies on every row having been
            // rebound since the last removal.
            sounds.remove(position);
            notifyItemRemoved(position);
            // The full rebind after notifyItemRemoved gives every remaining row click handlers
            // bound to its new position.
            notifyDataSetChanged();
            //通知状态变化
            if (soundCount == 0) {
                // The state call uses the tempId saved before removal.
                state.onSoundStateChanged(tempId,0);//列表已空
                Log.d("sound","refresh_all3");
            } else {
                // With sounds left, the code depends on the global play flag: 1 while playing, 5
                // otherwise.
                if (AppStr.isPlaying) {
                    state.onSoundStateChanged(tempId,1);
                } else {
                    state.onSoundStateChanged(tempId,5);
                }
            }
        });
        //音量调节
        soundHolder.volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Volume is only applied when the drag ends, e.g. progress 35 becomes 0.35f;
                // moving the thumb alone changes nothing.
                float volume = seekBar.getProgress()/100f;
                int tempId = sounds.get(position).getTempId();
                if(!AppStr.isOnlineMusic) {
                    String url = sounds.get(position).getAudio_url();
                    AudioPlayerManage.getInstance(context).setVolume(url, volume);
                }
                // Code 6 is sent for online sounds too, even though the local player is not
                // touched for them.
                state.onSoundStateChanged(tempId,6);
                Log.d("SoundAdapter","音量操作");
            }
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.ob, viewGroup, false);
        return new SoundHolder(root);
    }

    /**
     * Static holder; the adapter reads its package-private views directly, while coverImage is
     * only used as the Glide target.
     */
    public static class SoundHolder extends RecyclerView.ViewHolder{
        TextView titleText;
        private ImageView coverImage;
        SeekBar volumeBar;
        ImageView deleteButton;
        ConstraintLayout rowLayout;
        ImageView actionButton;
        private SoundHolder(View root) {
            super(root);
            coverImage = root.findViewById(R.id.Ks);
            titleText = root.findViewById(R.id.Sk);
            volumeBar = root.findViewById(R.id.uc);
            deleteButton = root.findViewById(R.id.Oe);
            rowLayout = root.findViewById(R.id.Wh);
            actionButton = root.findViewById(R.id.rs);
        }
    }


}

/*
 * Plays a looping video banner on the home screen with a cover image over it, and keeps the video
 * and the audio player from playing at the same time. `bindViews` sets up the views, the listeners
 * and an observer on the audio player's play state. It must run before `showPlaceholder` or
 * `setVisibleToUser`, since both use views it assigns. The `visibleToUser` and `wasPlaying` flags
 * decide whether the video resumes, and `onDestroy` detaches the observer.
 */
package britenex.anxious.fragment.home;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.lifecycle.Observer;

import britenex.anxious.R;

import com.britenex.music.AudioPlayerManage;
import com.bumptech.glide.Glide;

public class HomeBannerMode extends BaseHomeMode {

    private VideoView videoView;
    private ImageView coverImage;
    private View clickArea;
    /**
     * Read in `onPrepared`, so a video that becomes ready while the module is hidden is paused at
     * once.
     */
    private boolean visibleToUser = true;
    /**
     * True when the video should resume once the module is visible again. A user pause or audio
     * playback sets it to false.
     */
    private boolean wasPlaying = true;
    private Observer<Boolean> playbackObserver;

    public HomeBannerMode(Context context) {
        super(context);
    }



    @Override
    public void refresh() {

    }

    @Override
    public void onStop() {
        super.onStop();

    }



    @Override
    public void showPlaceholder() {
        super.showPlaceholder();
        coverImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // Removed before super.onDestroy(), which clears context.
        AudioPlayerManage.getInstance(context).getPlayState().removeObserver(playbackObserver);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void loadData() {
    }

    @Override
    public void bindViews(View root) {
        videoView = root.findViewById(R.id.vh);
        clickArea = root.findViewById(R.id.hs);

        // Points the video at a bundled app resource through an android.resource URI built from
        // the package name.
        String uri = "android.resource://" + context.getPackageName() + "/2131755011";
        videoView.setVideoURI(Uri.parse(uri));
        coverImage = root.findViewById(R.id.gs);
        Glide.with(coverImage).load("https://img2.media.example/sleep_ssmain/angst/pre_view.png").into(coverImage);
        // The cover stays visible until the first video frame renders.
        coverImage.setVisibility(View.VISIBLE);


        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
                // Pause right away while the module is not visible to the user.
                if (!visibleToUser) {
                    videoView.pause();

                }
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // MEDIA_INFO_VIDEO_RENDERING_START 表示第一帧已渲染
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            coverImage.setVisibility(View.INVISIBLE); // 隐藏封面
                            return true;
                        }
                        return false;
                    }
                });
            }
        });
        clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming the video pauses the audio player so the two never play together.
                // wasPlaying keeps the user's choice for setVisibleToUser. start() goes on from
                // the paused point (resume() would open the video again from its start).
                if (videoView.isPlaying()) {
                    videoView.pause();
                    wasPlaying = false;
                } else {
                    videoView.start();
                    AudioPlayerManage.getInstance(context).pause();
                    wasPlaying = true;
                }
            }
        });
        videoView.requestFocus();
        // Starting here may happen before the video is prepared; `onPrepared` calls start again
        // once it is ready.
        videoView.start();
        playbackObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isPlaying) {
                // Whenever audio begins playing, the video pauses. `wasPlaying` is cleared so
                // becoming visible again does not restart the video over the audio.
                if (isPlaying){
                     videoView.pause();
                    wasPlaying = false;
                }
            }
        };
        // `observeForever` has no lifecycle owner, so the observer stays attached until
        // `onDestroy` removes it.
        AudioPlayerManage.getInstance(context).getPlayState().observeForever(playbackObserver);
    }

    @Override
    public void setVisibleToUser(boolean isVisible) {
        this.visibleToUser = isVisible;
        // The video resumes only if it is visible and was not paused by the user or by audio. For
        // example, if the user paused the video and then left, coming back keeps it paused.
        // Resuming also pauses the audio player.
        if (isVisible && wasPlaying) {
            videoView.start();
            AudioPlayerManage.getInstance(context).pause();
        } else {
            videoView.pause();
        }
    }
}

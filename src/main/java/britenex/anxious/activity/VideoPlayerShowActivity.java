/*
 * Plays one tutorial video in the Jzvd-based player and switches to full screen as soon as the
 * screen opens. onCreate must call initViews before setupPlayer, because the player view is looked
 * up there. Back presses go to Jzvd first, and playback is released whenever the screen pauses.
 */
package britenex.anxious.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import britenex.anxious.R;
import britenex.anxious.audio.demo.MyJzvdStd;
import britenex.anxious.base.BaseActivity;
import britenex.anxious.config.AppStr;
import britenex.anxious.utils.Common;

import cn.jzvd.Jzvd;

public class VideoPlayerShowActivity extends BaseActivity {

    String videoName;

    MyJzvdStd videoPlayer;


    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() returns true, the back press is consumed and the screen stays open.
        if (Jzvd.backPress()) {
            Log.d("JZVD-----", "Jzvd.backPress");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Common.initWindow(this);
        setContentView(R.layout.W);
        initViews();
        setupPlayer();
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing all Jzvd players here stops playback when the screen leaves the foreground;
        // onResume does not start it again.
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void setupPlayer() {
        Intent intent = getIntent();
        // The video address is fixed in code rather than taken from the intent.
        if (getIntent() != null) {
            videoName = intent.getStringExtra(AppStr.EXTRA_VIDEO_NAME);
            videoPlayer.setUp("https://img2.cdn.example/sleep_ssmain/audio/diary_video.mp4", "", Jzvd.SCREEN_NORMAL);
            // Playback starts before the switch to full screen, so the video opens directly in
            // full-screen mode.
            videoPlayer.startVideo();
            videoPlayer.gotoFullscreen();
            // The player's back callback closes this screen only once it is back to the normal screen.
            videoPlayer.setbackPressFinish(screen -> {
                if (screen == Jzvd.SCREEN_NORMAL)
                    finish();
            });
        }
    }

    public void loadData() {

    }

    public void initViews() {
        // videoPlayer is set only here, so setupPlayer must run after this method.
        videoPlayer = findViewById(R.id.es);
        setTitleText("填写教程");
    }

}

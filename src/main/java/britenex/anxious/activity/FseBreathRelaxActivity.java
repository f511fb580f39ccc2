/*
 * Runs a timed breathing session with a Lottie animation, a looping guide sound and short
 * vibrations at fixed points of each breathing cycle. onCreate keeps the screen on, prepares the
 * player and vibrator, pauses background audio unless it is set to keep playing, and sends a local
 * state broadcast. It then builds the views with an idle animation and a 1–5 minute picker.
 * Tapping start hides the controls, plays the session animation and sound, and starts a 100 ms
 * CountPauseTimer whose ticks fire the vibration cues and whose finish restores the idle screen.
 * The start button's visibility marks a running session, which onPause and onResume check before
 * pausing or resuming the sound, animation and timer.
 */
package britenex.anxious.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import britenex.anxious.R;
import britenex.anxious.base.BaseActivity;
import britenex.anxious.config.AppStr;
import britenex.anxious.utils.Common;

import com.airbnb.lottie.LottieAnimationView;
import com.britenex.music.AudioPlayerManage;
import com.example.common.CountPauseTimer;
import com.example.common.LogUtils;
import com.example.common.utils.ScreenUtils;
import com.weigan.loopview.LoopView;

import java.util.ArrayList;
import java.util.List;

/**
 * 478呼吸频率页面
 */
public class FseBreathRelaxActivity extends BaseActivity {
    protected static String TAG = "FseBreathRelaxActivity";
    TextView       startButton;
    private View           overlayView;
    TextView       countText;
    TextView       tipText;
    private LottieAnimationView animationView;
    LinearLayout         infoLayout;
    LoopView                    loopView;


    /**
     * 暂停后台音频
     */
    private void stopBackgroundMusic(){
        // AppStr.keepAudioPlaying lets background audio continue alongside the guide sound.
        if (!AppStr.keepAudioPlaying) {
            AudioPlayerManage audioPlayerManage = AudioPlayerManage.getInstance(this);
            audioPlayerManage.pause();
        }
    }



    /**
     * Sends type 2 with value 1 through LocalBroadcastManager, so only receivers in this app that
     * are registered for this action get it.
     */
    private void sendStateBroadcast(){
        Intent intent = new Intent();
        intent.setAction("android.intent.action.CART_BROADCAST");
        intent.putExtra(AppStr.BROADCAST_TYPE, 2);
        intent.putExtra(AppStr.BROADCAST_VALUE, 1);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    CountPauseTimer breathTimer;
    MediaPlayer breathPlayer;
    Vibrator vibrator;

    /**
     * 开启引导播放
     */
    @SuppressLint("ResourceType")
    private void startBreathSound(){
        try {
            // The player and vibrator are created only once; later calls repeat only the pause and
            // the broadcast.
            if (breathPlayer == null) {
                breathPlayer = MediaPlayer.create(FseBreathRelaxActivity.this, R.raw.breath_guide);
                // Loops so the guide sound lasts the whole session; onFinish pauses it instead of
                // letting it end by itself.
                breathPlayer.setLooping(true);
                vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
            }
            stopBackgroundMusic();
            sendStateBroadcast();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    long startedAt = 0;
    /**
     * The session's animation, the length of one breathing cycle and the vibration cues within
     * it, in 100 ms ticks. Subclasses with another breathing pattern set their own.
     */
    protected String sessionAnimation = "478_lottie.json";
    protected long cycleTicks = 150;
    protected long[] cueTicks = {26, 82, 145};
    /**
     * One minute, the unit of the duration picker; totalDuration keeps this value until a session
     * is started.
     */
    long defaultDuration = 60 * 1000;
    long totalDuration = defaultDuration;

    /**
     * 创建练习情况下的计时器
     */
    private void createTimer() {
        // Cancels any earlier timer so a new session never runs alongside an old one's ticks.
        if (breathTimer != null) {
            breathTimer.cancel();
            breathTimer = null;
        }
        breathTimer = new CountPauseTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtils.debug(TAG, "millisUntilFinished: " + millisUntilFinished);
                //以100毫秒为单位
                long ticksLeft = millisUntilFinished / 100;
                LogUtils.debug(TAG, "temp: " + ticksLeft);
                // Elapsed tenths of a second within a cycle of cycleTicks (by default a 15-second
                // cycle of 150 ticks). With 2 minutes selected there are 1200 tenths in total; at
                // 117400 ms remaining, 1200 − 1174 = 26, the first default cue. The default cues
                // fall at 2.6 s, 8.2 s and 14.5 s of each cycle.
                long cycleTick = (totalDuration / 100 - ticksLeft) % cycleTicks;
                // Each cue equal to the current tick fires one vibration from vibratePattern,
                // without repeating.
                for (long cue : cueTicks) {
                    if (cycleTick == cue) {
                        vibrator.vibrate(vibratePattern, -1);
                    }
                }
            }

            @Override
            public void onFinish() {
                // At the end the screen returns to its idle state with the start button visible,
                // which also turns off the onPause and onResume handling.
                resetAnimation();
                infoLayout.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.VISIBLE);
                if (breathPlayer != null) {
                    breathPlayer.pause();
                }
            }
        };
    }

    /**
     * 数据初始化
     */
    private void initViews() {
        animationView = findViewById(R.id.breath_animation);

        countText = findViewById(R.id.breath_count);
        tipText = findViewById(R.id.breath_tip);
        loopView = findViewById(R.id.breath_loop_view);
        startButton = findViewById(R.id.breath_start);
        infoLayout = findViewById(R.id.breath_info_layout);
        //加载动图
        overlayView = findViewById(R.id.breath_overlay);
        resetAnimation();

        List<String> items = new ArrayList<>();
        // Picker items are the strings 1 to 5, one per minute.
        for (int i = 1; i <= 5; i++) {
            items.add(i + "");
        }
        loopView.setItems(items);
        loopView.setTextSize(20);
        loopView.setItemsVisibleCount(3);
        // Position 1 preselects 2 minutes.
        loopView.setInitPosition(1);
        loopView.setCenterTextColor(getResources().getColor(R.color.breath_loop_center_text));

        //设置标题
        setTitleText(getString(R.string.breath_relax_title));
        //背景为颜色
        setTitleBarBackground(R.color.breath_background);
        //设置播放图标
        setRightImage(R.drawable.ic_breath_sound);
        ImageView playImg = getRightImage();
        playImg.setImageResource(R.drawable.ic_breath_sound);

        //静音点击
        playImg.setOnClickListener(v->{
            if (!playImg.isSelected()) {
                playImg.setSelected(true);
                if (breathPlayer != null) {
                    breathPlayer.setVolume(0,0);
                }
            } else {
                playImg.setSelected(false);
                if (breathPlayer != null) {
                    breathPlayer.setVolume(1,1);
                }
            }
        });

        startButton.setOnClickListener(v -> {
            // Hiding the start button marks the session as running for onPause and onResume.
            startButton.setVisibility(View.INVISIBLE);
            infoLayout.setVisibility(View.INVISIBLE);

            animationView.setAnimation(sessionAnimation);
            ViewGroup.LayoutParams layoutParams = animationView.getLayoutParams();
            layoutParams.width = ScreenUtils.dp2px(
                    getApplicationContext(),
                    240
            );
            layoutParams.height = ScreenUtils.dp2px(
                    getApplicationContext(),
                    240
            );
            animationView.setLayoutParams(layoutParams);
            animationView.setRepeatCount(ValueAnimator.INFINITE);
            animationView.playAnimation();

            // The picker index is zero-based, so adding 1 gives minutes: index 1 gives 2 × 60000 =
            // 120000 ms.
            totalDuration = (loopView.getSelectedItem() + 1) * defaultDuration;
            //初始化计时器
            createTimer();
            //隐藏遮罩
            overlayView.setVisibility(View.INVISIBLE);
            try {
                if (breathPlayer != null) {
                    // Applies the mute state again, since it may have been toggled before the
                    // session started.
                    if (playImg.isSelected()) {
                        breathPlayer.setVolume(0,0);
                    } else {
                        breathPlayer.setVolume(1,1);
                    }
                    breathPlayer.start();
                    // The first vibration comes at start; later ones come from the cue ticks.
                    vibrator.vibrate(vibratePattern, -1);
                }
                breathTimer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Shows the idle animation at 240 dp and shows the overlay again, which start hides.
     */
    private void resetAnimation() {
        animationView.setAnimation("478normal_lottie.json");
        ViewGroup.LayoutParams layoutParams = animationView.getLayoutParams();
        layoutParams.width = ScreenUtils.dp2px(getApplicationContext(),240);
        layoutParams.height = ScreenUtils.dp2px(getApplicationContext(), 240 );
        animationView.setLayoutParams(layoutParams);
        animationView.setBackgroundColor(Color.TRANSPARENT);
        animationView.setRepeatCount(ValueAnimator.INFINITE);
        animationView.playAnimation();
        overlayView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置震动规律
     */
    long [] vibratePattern = new long[]{850, 19};

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Releases the player and stops the timer and vibration. The vibrator is cancelled only
        // when a player exists, because both are created in the same step.
        if (breathPlayer != null) {
            breathPlayer.pause();
            breathPlayer.release();
            if (breathTimer != null) {
                breathTimer.cancel();
                breathTimer = null;
            }
            vibrator.cancel();
            breathPlayer = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //不休眠
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Common.initWindow(this);
        setContentView(R.layout.activity_fse_breath_relax);
        Common.setStatusBarLightMode(this, false);
        //播放声音
        startBreathSound();

        //初始化视图
        initViews();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(this.getResources().getColor(R.color.breath_background));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Does the same release as onBackPressed; after a back press breathPlayer is already null,
        // so this block is skipped.
        if (breathPlayer != null) {
            breathPlayer.pause();
            breathPlayer.release();
            if(breathTimer != null) {
                breathTimer.cancel();
                breathTimer = null;
            }
            vibrator.cancel();
            breathPlayer = null;


        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a running session is paused; on the idle screen nothing is touched.
        if (startButton.getVisibility() != View.VISIBLE) {
            if (breathPlayer != null) {
                if (breathPlayer.isPlaying()) {
                    breathPlayer.pause();
                }
            }

            if (animationView != null) {
                if (animationView.isAnimating()) {
                    animationView.pauseAnimation();
                }
            }

            if (breathTimer != null) {
                breathTimer.pause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first launch, when the start button is visible, so nothing is resumed then.
        if (startButton.getVisibility() != View.VISIBLE) {
            if (breathPlayer != null) {
                if (!breathPlayer.isPlaying()) {
                    breathPlayer.start();
                }
            }

            if (animationView != null) {
                if (!animationView.isAnimating()) {
                    animationView.playAnimation();
                }
            }

            if (breathTimer != null) {
                // The timer paused in onPause is started again here.
                breathTimer.start();
            }
        }

    }
}

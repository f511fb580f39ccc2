/*
 * Plays a chosen meditation track through a connected music service and keeps this detail screen
 * in step with it. onCreate finds the views, reads the current item and its list from the intent,
 * and registers three forever-observers on the service connection. The connection observer gets
 * transport controls, sends the visible queue with "init_data" and plays the chosen id unless it
 * is already playing. The playback and metadata observers feed updateView, which starts or stops a
 * one-second handler tick that moves the seek bar and time label and posts the position on
 * EventBus. Clicks drive the play mode, a sleep timer and the list screen, and onDestroy pauses,
 * stops and unregisters everything.
 */
package britenex.anxious.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import britenex.anxious.R;
import britenex.anxious.base.BaseActivity;
import britenex.anxious.bean.MeditationListDataBean;
import britenex.anxious.common.CommExtKt;
import britenex.anxious.common.DialogUtils;
import britenex.anxious.common.TextUtils;
import britenex.anxious.fragment.activity.MeditationListActivity;
import britenex.anxious.helper.UserProfileHelper;
import britenex.anxious.utils.Common;
import britenex.anxious.utils.MusicSourceUtils;
import britenex.anxious.utils.SpUtil;
import britenex.anxious.view.OnMultiClickListener;

import com.britenex.music.AudioPlayerManage;
import com.britenex.music.common.Command;
import com.britenex.music.common.MusicServiceConnection;
import com.britenex.music.media.extensions.PlaybackStateCompatExtKt;
import com.bumptech.glide.Glide;
import com.example.common.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class MediationDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Play modes cycle 0, 1, 2 and are saved under "playModeState". Mode 2 has no constant;
     * updateView pauses and rewinds at track end in that mode.
     */
    public static final int MODE_SEQUENTIAL = 0;
    public static final int MODE_SINGLE_LOOP = 1;
    /**
     * Intent extra holding the Parcelable item to show and play. loadIntentData reads it on create
     * and on each new intent that has extras.
     */
    public static final String DATA_KEY = "data_key";
    /**
     * Intent extra holding the item's list. Each queue sent to the service is built from it.
     */
    public static final String DATA_LIST_KEY = "data_list_key";
    public static final String MUSIC_TYPE_KEY = "music_type_key";

    // play TransportControls
    MediaControllerCompat.TransportControls transportControls;

    private ImageView coverView;   // Cover image
    private ImageView backButton; // Back button
    private SeekBar seekBar;
    private ImageView playButton;  // Play button
    private TextView durationView; // Total duration
    private TextView currentTimeView; // Current position
    private TextView titleView;       // Title / song name
    private LinearLayout playModeLayout;     // Play mode
    private LinearLayout timerLayout;        // Delay off
    private ImageView playModeIcon;
    private TextView playModeText;
    private TextView timerText;
    private LinearLayout meditationListLayout; // Go to list
    private MeditationListDataBean.SubAudiosDTO currentPlayData; // Currently playing data

    // Playback mode
    private int playMode = PlaybackStateCompat.REPEAT_MODE_ALL;
    /**
     * Full list from the intent, unfiltered. Each queue rebuild filters a fresh copy of it by lock
     * flag and login state, so this list itself is never trimmed.
     */
    private List<MeditationListDataBean.SubAudiosDTO> audioList = new ArrayList<>();
    boolean loginRequired = false;

    /**
     * Sleep timer. At most one runs, because startCountDown, the dialog's cancel choice and
     * onDestroy each cancel it and set it to null before anything else.
     */
    CountDownTimer countDownTimer;
    /**
     * Last state from the playback observer, and null until the first one arrives. The metadata
     * observer passes it to updateView so both refreshes use the same state.
     */
    private PlaybackStateCompat playbackState;
    private MusicServiceConnection mMusicServiceConnection;
    /**
     * The three observers are kept as fields so that onDestroy can remove the same instances that
     * observeForever registered, since those registrations are not tied to a lifecycle.
     */
    private Observer<Boolean> mServiceConnectionObserver;
    private Observer<MediaMetadataCompat> mMediaMetadataObserver;
    private Observer<PlaybackStateCompat> mPlaybackStateObserver;
    /**
     * Kept so that onDestroy can unregister it and onNewIntent can call it directly to resend the
     * queue.
     */
    private UserProfileHelper.OnLoginStateChange mOnLoginChange;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * tick can update views.
     */
    private Handler mainHandler = new MainHandler();

    /**
     * Message 0 is a one-second ticker. Each run reads the service position and schedules the next
     * run, so a single message keeps the loop alive until removeMessages(0) is called.
     */
    class MainHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                PlaybackStateCompat playbackStateCompat = mMusicServiceConnection.getPlaybackState().getValue();
                // With a null calculator, PlaybackStateCompat extrapolates the position from the
                // time of the last state update. That lets the ticker advance between updates from
                // the service.
                long currentPosition = playbackStateCompat.getCurrentPosition(null);
                currentTimeView.setText(CommExtKt.formatTime(currentPosition));
                // The seek bar counts whole seconds, matching setMax(duration / 1000). For
                // example, 65,400 ms gives progress 65.
                seekBar.setProgress((int) (currentPosition / 1000));
                // Posts the position in milliseconds as a Long to any EventBus subscriber.
                EventBus.getDefault().post(currentPosition);
                LogUtils.debug(TAG, "handleMessage:" + currentPosition + "-:" + playMode + " " + seekBar.getMax());

                mainHandler.sendEmptyMessageDelayed(0, 1000);

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be found first, because loadIntentData writes the title and cover and
        // initViews applies the play mode icon. Observers come last, because the connection
        // observer reads audioList and currentPlayData.
        super.onCreate(savedInstanceState);
        Common.initWindow(MediationDetailActivity.this);
        Common.setWindowFlag(this, true);
        setContentView(R.layout.kb);
        initViews();
        loadIntentData();
        overridePendingTransition(R.anim.D, R.anim.E);
        registerObservers();
    }

    private void loadIntentData() {
        // currentPlayData must not be null, because its name and picture are read right away.
        currentPlayData = getIntent().getParcelableExtra(DATA_KEY);
        audioList = getIntent().getParcelableArrayListExtra(DATA_LIST_KEY);
        titleView.setText(currentPlayData.getAudioName());
        Glide.with(this).load(currentPlayData.getAudioPic()).into(coverView);

    }

    private void registerObservers() {
        // Connect to the music service
        mMusicServiceConnection = Command.getMusicServiceConnection(this);

        // Observe connection state
        mServiceConnectionObserver = new Observer<Boolean>() {

            @Override
            public void onChanged(Boolean isConnected) {
                onConnectionChanged(isConnected);
                // Reapplying after a connection change pushes the mode that onConnectionChanged
                // just reread from preferences to the new controls. Before that, applyPlayMode
                // only sets the icon and text.
                applyPlayMode(playMode);
            }
        };

        // Rebuilds the service queue when login changes. Logged in, every item is sent. Logged
        // out, locked items are left out.
        mOnLoginChange = new UserProfileHelper.OnLoginStateChange() {
            @Override
            public void onLoginStateChanged(boolean isSuccess) {
                LogUtils.debug(TAG, "onChange:" + isSuccess);


                Bundle bundle = new Bundle();
                List<MeditationListDataBean.SubAudiosDTO> subAudiosDTOS = new ArrayList<>();
                if (isSuccess) {
                    for (MeditationListDataBean.SubAudiosDTO audioListDatum : audioList) {
                        // The items keep their lock flags, so a later logged-out rebuild still
                        // leaves the locked ones out.
                        subAudiosDTOS.add(audioListDatum);
                    }
                } else {
                    for (MeditationListDataBean.SubAudiosDTO audioListDatum : audioList) {
                        // Locked items are dropped while logged out. For example, with five items
                        // of which two are locked, three are sent.
                        if (audioListDatum.getLock()) {

                        } else {
                            subAudiosDTOS.add(audioListDatum);
                        }
                    }
                }
                // The service receives the converted queue under the key "data" with the command
                // "init_data".
                bundle.putParcelableArrayList("data", MusicSourceUtils.toMediaList(subAudiosDTOS));
                mMusicServiceConnection.sendCommand("init_data", bundle);

            }
        };
        // Registered on a shared singleton, so onDestroy must remove it to stop callbacks after
        // the screen is gone.
        UserProfileHelper.getInstance().addLoginStateListener(mOnLoginChange);
        mMediaMetadataObserver = new Observer<MediaMetadataCompat>() {
            @Override
            public void onChanged(MediaMetadataCompat mediaMetadataCompat) {
                LogUtils.debug(TAG, "onChanged:MediaMetadataCompat" + mediaMetadataCompat);
                // The field playbackState may still be null here, in which case updateView
                // refreshes only from the metadata.
                updateView(playbackState, mediaMetadataCompat);
            }
        };
        mPlaybackStateObserver = new Observer<PlaybackStateCompat>() {
            @Override
            public void onChanged(PlaybackStateCompat playbackStateCompat) {
                LogUtils.debug(TAG, "onChanged:mPlaybackStateObserver" + playbackStateCompat.getState());
                // Stored before updateView so that later metadata changes reuse this state.
                playbackState = playbackStateCompat;
                MediaMetadataCompat mediaMetadataCompat = mMusicServiceConnection.getNowPlaying().getValue();
                LogUtils.debug(TAG, "onChanged:mPlaybackStateObserver" + playbackStateCompat.getState() + "--" + mediaMetadataCompat.getDescription().getTitle());
                updateView(playbackStateCompat, mediaMetadataCompat);
            }
        };
        // observeForever hands each observer the LiveData's current value at once if one exists.
        // The connection observer can therefore run here, before the metadata and state observers
        // are added.
        mMusicServiceConnection.getConnectionState().observeForever(mServiceConnectionObserver);
        mMusicServiceConnection.getNowPlaying().observeForever(mMediaMetadataObserver);
        mMusicServiceConnection.getPlaybackState().observeForever(mPlaybackStateObserver);
    }

    private void initViews() {
        coverView = findViewById(R.id.Fl);
        backButton = findViewById(R.id.tq);
        seekBar = findViewById(R.id.uc);
        playButton = findViewById(R.id.We);
        durationView = findViewById(R.id.If);
        currentTimeView = findViewById(R.id.Ao);
        titleView = findViewById(R.id.yq);
        playModeLayout = findViewById(R.id.Tn);
        playModeIcon = findViewById(R.id.Il);
        playModeText = findViewById(R.id.Jl);
        timerLayout = findViewById(R.id.lq);
        meditationListLayout = findViewById(R.id.Kl);
        timerText = findViewById(R.id.mq);
        // Every clickable view is routed through OnMultiClickListener to the one onClick switch,
        // which branches on the view id.
        playModeLayout.setOnClickListener(new OnMultiClickListener(this::onClick));
        backButton.setOnClickListener(new OnMultiClickListener(this::onClick));
        playButton.setOnClickListener(new OnMultiClickListener(this::onClick));
        meditationListLayout.setOnClickListener(new OnMultiClickListener(this::onClick));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking happens only when the thumb is released, so dragging does not send a
                // seek for every step. Progress is in seconds: 90 becomes seekTo(90000).
                int newProgress = seekBar.getProgress();
                Log.d("StopTrack", newProgress + "");
                if (transportControls != null) {
                    transportControls.seekTo(newProgress * 1000);
                }

            }
        });
        timerLayout.setOnClickListener(new OnMultiClickListener(this::onClick));

        // Restore saved play mode
        playMode = SpUtil.getInt("playModeState", PlaybackStateCompat.REPEAT_MODE_ALL);
        // Controls are still null here, so only the icon and text change and the value is saved
        // back.
        applyPlayMode(playMode);
    }

    // Reset control UI
    private void resetPlayback() {
        // Resets only when the views have been found.
        if (seekBar != null) {
            playButton.setSelected(false);
            seekBar.setProgress(0);
        }
    }

    private void startCountDown(int delayMinutes) {
        // Minutes to milliseconds: 15 minutes gives 900,000.
        int delayTimeMillis = delayMinutes * 60 * 1000;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("time_start_time_key", System.currentTimeMillis()); // Current time
        bundle.putLong("time_pause_delay_key", delayTimeMillis); // Time to delay off
        // Ticks once per second, and each tick rewrites the countdown label.
        countDownTimer = new CountDownTimer(delayTimeMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 125,000 ms left gives minute 2, and 125000 % 60000 = 5000 gives second
                // 5.
                long minute = millisUntilFinished / 1000 / 60;
                long second = millisUntilFinished % (1000 * 60) / 1000;
                timerText.setText(Common.formatCountdown(delayMinutes, minute, second));

            }

            @Override
            public void onFinish() {
                // When the timer ends, the label resets and playback pauses. The pause is skipped
                // if the service is disconnected at that moment.
                timerText.setText(getResources().getString(R.string.ih));
                if (transportControls != null) {
                    transportControls.pause();
                }
            }
        };
        countDownTimer.start();
    }

    // Update playback mode
    private void applyPlayMode(int currentPlayMode) {
        // A value outside 0 to 2 changes no UI and no transport setting, yet is still saved below.
        switch (currentPlayMode) {
            case MODE_SEQUENTIAL:
                if (transportControls != null) {
                    // Mode 0 sets group repeat and leaves the shuffle mode as it is.
                    transportControls.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_GROUP);
                }
                playModeIcon.setBackgroundResource(R.mipmap.eb);
                playModeText.setText(getResources().getString(R.string.Bg));
                break;
            case MODE_SINGLE_LOOP:
                if (transportControls != null) {
                    transportControls.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ONE);
                    transportControls.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_NONE);
                }

                playModeIcon.setBackgroundResource(R.mipmap.Pa);
                playModeText.setText(getResources().getString(R.string.Bf));
                break;
            // Same repeat and shuffle as mode 1. The difference is the pause at track end in
            // updateView.
            case 2:
                if (transportControls != null) {
                    transportControls.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ONE);
                    transportControls.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_NONE);
                }
                playModeIcon.setBackgroundResource(R.mipmap.fb);
                playModeText.setText(getResources().getString(R.string.Cg));
                break;
        }
        // Saved on every call, including the calls made after each connection change.
        SpUtil.putInt("playModeState", currentPlayMode);
    }

    @Override
    public void onBackPressed() {

        // Back pauses playback before the activity finishes.
        if (transportControls != null) {
            transportControls.pause();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.We:
                if (mMusicServiceConnection != null && transportControls != null) {

                    // The state is read from the service at click time. requireNonNull throws if
                    // no state has arrived yet.
                    PlaybackStateCompat playbackState = mMusicServiceConnection.getPlaybackState().getValue();
                    if (PlaybackStateCompatExtKt.isPlaying(Objects.requireNonNull(playbackState))) {
                        transportControls.pause();
                    } else {
                        transportControls.play();
                    }
                }

                break;
            case R.id.Kl://Go to list
                Intent intent = new Intent(this, MeditationListActivity.class);
                // The list screen receives the category id under "data_id_key".
                intent.putExtra("data_id_key", currentPlayData.getTypeId());
                startActivity(intent);
                break;
            case R.id.Tn://Playback mode
                playMode++;
                // The mode cycles 0, 1, 2, 0. For example, 2 becomes 3 % 3 = 0.
                playMode = playMode % 3;
                applyPlayMode(playMode);
                break;
            case R.id.lq://Timer
                // Dialog type 0 cancels the countdown and resets the label. Type 1 starts a
                // countdown of the chosen minutes.
                DialogUtils.showTimerDialog(this, (minutes, type) -> {
                    if (type == 0) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        timerText.setText(getResources().getString(R.string.ih));
                        Log.d("setAlarm", "262------" + type);
                    } else if (type == 1) {
                        Log.d("setAlarm", "265------" + type + "x:" + minutes);
                        startCountDown(minutes);
                    }
                });
                break;

            case R.id.tq: // Back
                // The on-screen back button pauses and finishes, like the system back.
                if (transportControls != null) {
                    transportControls.pause();
                }
                finish();
                break;
            default:
                break;
        }
    }


    // Quit activity
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ticker stops first, so it no longer reads the service or touches views after
        // destruction.
        mainHandler.removeMessages(0);
        Log.d(TAG, "关闭305-----3");
        resetPlayback();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (mMusicServiceConnection != null) {
            if (transportControls != null) {
                transportControls.pause();
            }
            // Tells the service to drop any delayed stop.
            mMusicServiceConnection.sendCommand("cancel_delay_time", new Bundle());
            // Observers are removed before stop(), so the states that stopping produces never
            // reach updateView on a destroyed screen.
            mMusicServiceConnection.getConnectionState().removeObserver(mServiceConnectionObserver);
            mMusicServiceConnection.getNowPlaying().removeObserver(mMediaMetadataObserver);
            mMusicServiceConnection.getPlaybackState().removeObserver(mPlaybackStateObserver);
            if (transportControls != null) {
                transportControls.stop();

            }
        }
        UserProfileHelper.getInstance().removeLoginStateListener(mOnLoginChange);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents with extras replace the current item; others leave the screen as it is.
        if (intent.getExtras() != null) {
            setIntent(intent);
            loadIntentData();
            // The new list goes to the service, built as on a login change, before its id is
            // played.
            mOnLoginChange.onLoginStateChanged(UserProfileHelper.isLoggedIn());
            // Same check as on connect: a different or missing now-playing id starts the new item.
            // With no controls the play is skipped, and the connection observer plays it later.
            MediaMetadataCompat mediaMetadataCompat = mMusicServiceConnection.getNowPlaying().getValue();
            String oldAudioId = mediaMetadataCompat.getDescription().getMediaId();
            String newAudioId = currentPlayData.getId() + "";
            if (oldAudioId==null||!oldAudioId.equals(newAudioId)){
                if (transportControls != null) {
                    transportControls.playFromMediaId(newAudioId, null);
                }
            }

        }

    }

    /**
     * On connect, gets the controls, pushes the filtered queue, plays the chosen id and rereads
     * the saved mode. On disconnect, the controls become null, so every transport call in the
     * activity is skipped until a reconnect.
     */
    private void onConnectionChanged(Boolean isConnected) {
        if (isConnected) {
            transportControls = mMusicServiceConnection.getTransportControls();

            Bundle bundle = new Bundle();
            List<MeditationListDataBean.SubAudiosDTO> subAudiosDTOS = new ArrayList<>();
            // Same lock filter as the login listener, chosen here by the current login state.
            if (UserProfileHelper.isLoggedIn()) {
                for (MeditationListDataBean.SubAudiosDTO audioListDatum : audioList) {
                    subAudiosDTOS.add(audioListDatum);
                }
            } else {
                for (MeditationListDataBean.SubAudiosDTO audioListDatum : audioList) {
                    if (audioListDatum.getLock()) {

                    } else {
                        subAudiosDTOS.add(audioListDatum);
                    }
                }
            }
            bundle.putParcelableArrayList("data", MusicSourceUtils.toMediaList(subAudiosDTOS));
            mMusicServiceConnection.sendCommand("init_data", bundle);

            MediaMetadataCompat mediaMetadataCompat = mMusicServiceConnection.getNowPlaying().getValue();
            String oldAudioId = mediaMetadataCompat.getDescription().getMediaId();
            String newAudioId = currentPlayData.getId() + "";
            // If the id matches, the track keeps playing without a restart, for example when the
            // screen reopens on the track already playing.
            if (oldAudioId==null||!oldAudioId.equals(newAudioId)){
                if (transportControls != null) {
                    transportControls.playFromMediaId(newAudioId, null);
                }
            }

            playMode = SpUtil.getInt("playModeState", PlaybackStateCompat.REPEAT_MODE_ALL);

        } else {
            transportControls = null;
        }
    }

    // Update UI when playback state changes
    private void updateView(PlaybackStateCompat playbackState, MediaMetadataCompat metadata) {
        if (playbackState != null) {
            boolean isPlaying = PlaybackStateCompatExtKt.isPlaying(playbackState);
            if (isPlaying) {
                AudioPlayerManage.getInstance(getApplicationContext()).onPlaying();
                // The hasMessages guard keeps a single ticker running even when playing states
                // arrive repeatedly.
                if (!mainHandler.hasMessages(0)) {
                    mainHandler.sendEmptyMessageDelayed(0, 1000);
                }
            } else {
                // Any state that is not playing stops the ticker, so the seek bar holds its last
                // position.
                mainHandler.removeMessages(0);
            }
            long position = playbackState.getCurrentPosition(null);
            // In mode 2 the service repeats the finished track (it is recorded as played); when it
            // starts again from the end shown by the ticker, it is paused at its start.
            if (playMode == 2 && isPlaying && position < 1000 && seekBar.getMax() != 0 && seekBar.getProgress() >= seekBar.getMax() - 1 && transportControls != null) {
                transportControls.pause();
                transportControls.seekTo(0L);
            }
            LogUtils.debug(TAG, "updateView:" + isPlaying);
            currentTimeView.setText(CommExtKt.formatTime(position));
            seekBar.setProgress((int) (position / 1000));
            playButton.setSelected(isPlaying);
        }
        if (metadata != null) {
            String iconUrl = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI);
            if (!TextUtils.isEmpty(iconUrl)) {
                // The cover follows the track the service plays now.
                Glide.with(this).load(iconUrl).into(coverView);
            }
            LogUtils.debug(TAG, "" + metadata.getDescription().toString());
            String title = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
            String desc = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE);
            // The title is set only when it differs from what is already shown.
            if (!titleView.getText().toString().equals(title)) {
                titleView.setText(title);
            }
            long duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
            durationView.setText(CommExtKt.formatTime(duration));
            // Duration in milliseconds becomes the bar's range in seconds. For example, 600,000 ms
            // gives a max of 600.
            seekBar.setMax((int) (duration / 1000));
        }

    }


}

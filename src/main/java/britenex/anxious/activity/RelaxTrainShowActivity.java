/*
 * Plays one relaxation audio track at a time through a media service connection and keeps the
 * screen in step with it. onCreate builds the views, reads the start index, task step and sleep
 * flag from the intent, and sends the track-list request. The list callback then uses the
 * connection and observers, which onCreate sets only after that request is sent. When the
 * connection reports ready, the chosen track is sent as the whole queue, transport controls are
 * taken, and the now-playing and playback-state observers drive updateView. While playing, a
 * one-second handler tick moves the time text and a seek bar counted in whole seconds, and in
 * sleep mode the end of the track opens a bedtime dialog that closes the screen; task progress is
 * reported once per label when playback starts, and again with is_receive at a sleep-mode end.
 */
package britenex.anxious.activity;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.R;
import britenex.anxious.adapter.RelaxTrainAdapter;
import britenex.anxious.async.RestHelper;
import britenex.anxious.base.BaseActivity;
import britenex.anxious.bean.RelaxTrainBean;
import britenex.anxious.common.CommExtKt;
import britenex.anxious.common.ImageLoadUtils;
import britenex.anxious.common.TextUtils;
import britenex.anxious.config.AppStr;
import britenex.anxious.dialog.BedtimeWarnDialog;
import britenex.anxious.interf.ItemClickListener;
import britenex.anxious.utils.Common;
import britenex.anxious.utils.MusicSourceUtils;

import com.alibaba.fastjson.JSON;
import com.britenex.music.AudioPlayerManage;
import com.britenex.music.common.Command;
import com.britenex.music.common.MusicServiceConnection;
import com.britenex.music.media.extensions.PlaybackStateCompatExtKt;
import com.example.common.LogUtils;
import com.example.common.networking.callback.ISuccess;
import com.example.common.utils.ToastyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Also implements the MediaPlayer prepared, error and buffering callbacks; they act only on the
 * MediaPlayer passed to them, apart from the session flow below.
 */
public class RelaxTrainShowActivity extends BaseActivity
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener {
    protected static String TAG = "RelaxTrainShowActivity";
    ImageView bgImage;
    SeekBar seekBar;
    RecyclerView recyclerView;

    ConstraintLayout titleBar;
    RelativeLayout bottomLayout;
    TextView titleText;
    TextView descText;
    TextView extraText;
    ImageView backButton;
    ImageView playButton;
    LinearLayout controlsLayout;
    RelaxTrainAdapter adapter;
    List<RelaxTrainBean> items;

    TextView durationText;
    TextView positionText;

    NestedScrollView scrollView;

    ViewGroup overlayView;
    TextView noticeText;
    ImageView noticeImage;
    TextView moreText;
    ConstraintLayout retryLayout;
    TextView collapsedTitle;

    int currentIndex;//当前选中的
    SpaceItemDecoration2 spaceDecoration;
    /**
     * Task step sent with each report; readIntent replaces it with the intent value, which is 0
     * when the extra is missing.
     */
    int step = -1;
    /**
     * Runs the one-second progress tick handled by MainHandler.
     */
    MainHandler handler;
    /**
     * 是否是助眠模式进入
     */
    private boolean sleepMode = false;
    /**
     * Intent extra keys read by readIntent: the index of the track to open and whether the screen
     * opens in sleep mode.
     */
    public final static String INDEX_KEY = "index_key";
    public final static String SLEEP_KEY = "sleep_key";


    public RelaxTrainShowActivity() {
        // A Handler built without a looper binds to the thread creating it, which for an activity
        // is the main thread, so the tick may touch views.
        handler = new MainHandler();
    }

    /**
     * Stays null until the first sleep-mode end; its non-null value is the guard in
     * onSleepTrackEnd.
     */
    private BedtimeWarnDialog bedtimeDialog;

    /**
     * The end of the track in sleep mode, seen by the tick or by updateView. The null check shows
     * the dialog and sends the is_receive report only once, even though the tick keeps firing.
     * Closing the dialog closes the screen.
     */
    private void onSleepTrackEnd() {
        if (bedtimeDialog == null) {
            reportStep(true);
            bedtimeDialog = new BedtimeWarnDialog(RelaxTrainShowActivity.this);
            bedtimeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
            bedtimeDialog.show();
        }
    }

    /**
     * Handles only message 0, the progress tick, and re-queues it on every run; one chain exists
     * at a time because updateView checks hasMessages before starting one.
     */
    class MainHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Reads the live position in milliseconds from the service; the bar takes whole
                // seconds, so 65400 ms becomes progress 65.
                PlaybackStateCompat state = connection.getPlaybackState().getValue();
                long position = state.getCurrentPosition(null);
                positionText.setText(CommExtKt.formatTime(position));
                seekBar.setProgress((int) (position / 1000));
                // The end needs a known duration and a nonzero position that has reached the max,
                // e.g. max 600 and a position of 600200 ms give progress 600 and end the session.
                if (sleepMode) {
                    if (seekBar.getMax() != 0) {
                        if (seekBar.getProgress() != 0) {
                            if (seekBar.getMax() == seekBar.getProgress()) {
                                onSleepTrackEnd();
                            }
                        }
                    }
                }
                // Queues the next tick. The loop runs until updateView sees a non-playing state or
                // onDestroy clears the queue; a track that ends between two ticks is caught there.
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks first so no tick runs after the connection's observers are gone.
        handler.removeCallbacksAndMessages(null);
        if (connection != null) {
            // Sends cancel_delay_time to the service, then detaches the observers; they were added
            // with observeForever, so they are not bound to this activity's lifecycle and would
            // keep calling into the finished screen.
            connection.sendCommand("cancel_delay_time", new Bundle());
            connection.getConnectionState().removeObserver(readyObserver);
            connection.getNowPlaying().removeObserver(metadataObserver);
            connection.getPlaybackState().removeObserver(playbackObserver);
            if (transportControls != null) {
                // Stops session playback as the screen closes; transportControls is null if the
                // service never reported ready.
                transportControls.stop();
            }

        }
    }

    /**
     * Obtained in onCreate after the list request is sent; the list callback and all observers
     * depend on it.
     */
    private MusicServiceConnection connection;
    private Observer<Boolean> readyObserver;
    private Observer<MediaMetadataCompat> metadataObserver;
    private Observer<PlaybackStateCompat> playbackObserver;
    /**
     * Latest state from playbackObserver; metadataObserver pairs new metadata with it, and it is
     * null until the first state arrives.
     */
    private PlaybackStateCompat playbackState;
    /**
     * Null until onPlayerReady; the play, pause, seek and item-click paths check for null and send
     * no control before then.
     */
    private MediaControllerCompat.TransportControls transportControls;

    /**
     * Builds the three observers once; readyObserver is attached when the list loads and the other
     * two when the connection reports ready.
     */
    private void initObservers() {
        readyObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean ready) {
                onPlayerReady(ready);
            }
        };
        metadataObserver = new Observer<MediaMetadataCompat>() {
            @Override
            public void onChanged(MediaMetadataCompat metadataCompat) {
                updateView(playbackState, metadataCompat);
            }
        };
        playbackObserver = new Observer<PlaybackStateCompat>() {
            @Override
            public void onChanged(PlaybackStateCompat state) {
                LogUtils.debug(TAG, "onChanged:" + state.getState());
                // Stores the state for the metadata observer, then redraws with the current
                // metadata value, which may be null.
                playbackState = state;
                MediaMetadataCompat metadataCompat = connection.getNowPlaying().getValue();
                updateView(state, metadataCompat);
            }
        };
    }

    private void pausePlayback() {
        if (transportControls != null) {
            transportControls.pause();
        }

    }

    private void startPlayback() {
        if (transportControls != null) {
            transportControls.play();
        }
    }

    /**
     * Fetches the track list as a JSON array of RelaxTrainBean; a null or empty list only shows a
     * toast and leaves items unchanged.
     */
    private void loadRelaxTrainList() {
        RestHelper.request("query_relax_audio_list", null, new ISuccess() {
            @Override
            public void onSuccess(String response) {
                // An answer after onDestroy would attach the ready observer to a closed screen.
                if (isDestroyed()) {
                    return;
                }
                List<RelaxTrainBean> loaded = JSON.parseArray(response, RelaxTrainBean.class);
                if (loaded != null && loaded.size() > 0) {
                    items = loaded;
                    // Readiness is watched only once items exist, because onPlayerReady reads
                    // items at currentIndex.
                    connection.getConnectionState().observeForever(readyObserver);
                    RelaxTrainBean train = items.get(currentIndex);
                    titleText.setText(train.getAudioName());
                    if (!TextUtils.isEmpty(train.getAudioDesc())) {
                        // Descriptions hold literal backslash-n pairs, turned into real line
                        // breaks here.
                        descText.setText(train.getAudioDesc().replace("\\n", "\n"));
                    }
                    // Adds the spacing decoration once, sized by the first loaded count, so a
                    // retry does not stack extra spacing.
                    if (recyclerView.getItemDecorationCount() == 0) {
                        if (items != null) {
                            spaceDecoration = new SpaceItemDecoration2(getApplicationContext(),
                                    items.size());
                            recyclerView.addItemDecoration(spaceDecoration);
                        } else {
                            spaceDecoration = new SpaceItemDecoration2(getApplicationContext(),
                                    items.size());
                            recyclerView.addItemDecoration(spaceDecoration);
                        }
                    }
                    adapter.setItems(items);
                    ImageLoadUtils.loadImageWithPlaceholder(getApplicationContext(), train.getBgUrl(),
                            bgImage, R.mipmap.t);
                    // Times stay blank until metadata or the tick fills them.
                    positionText.setText("");
                    durationText.setText("");
                } else {
                    ToastyUtil.showToast(RelaxTrainShowActivity.this,
                            "空数据");
                }
            }
        });
    }

    /**
     * Must run before the list answer arrives, since the callback reads currentIndex; missing
     * extras give index 0, step 0 and sleep mode off.
     */
    public void readIntent() {
        currentIndex = getIntent().getIntExtra(INDEX_KEY, 0);
        step = getIntent().getIntExtra(AppStr.STEP_KEY, 0);
        sleepMode = getIntent().getBooleanExtra(SLEEP_KEY, false);
        loadRelaxTrainList();
    }

    public void initViews() {
        titleBar = findViewById(R.id._b);
        titleBar.bringToFront();
        bgImage = findViewById(R.id.lc);
        recyclerView = findViewById(R.id.xm);
        backButton = findViewById(R.id.tq);
        playButton = findViewById(R.id.ym);
        bottomLayout = findViewById(R.id.bm);
        seekBar = findViewById(R.id.uc);
        positionText = findViewById(R.id.xe);
        durationText = findViewById(R.id.uf);
        titleText = findViewById(R.id.am);
        descText = findViewById(R.id.zm);
        extraText = findViewById(R.id.Am);
        controlsLayout = findViewById(R.id.cm);
        scrollView = findViewById(R.id.dn);
        overlayView = findViewById(R.id.Pf);
        noticeText = findViewById(R.id.Ti);
        noticeImage = findViewById(R.id.Of);
        moreText = findViewById(R.id.wm);
        retryLayout = findViewById(R.id.um);
        collapsedTitle = findViewById(R.id.yq);
        // Hides the overlay and requests the list again.
        retryLayout.setOnClickListener(v -> {
            overlayView.setVisibility(View.GONE);
            loadRelaxTrainList();
        });
        // Past 110 px of scroll the title bar takes the scrolled color, back icon and collapsed
        // title; only a return to exactly 0 restores the top look, so positions from 1 to 110 keep
        // whichever look was set last.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (scrollY > 110) {
                titleBar.setBackgroundColor(getResources().getColor(R.color.W));

                backButton.setImageDrawable(getResources().getDrawable(R.mipmap.j));
                collapsedTitle.setText(getResources().getString(R.string.sg));
                collapsedTitle.setTextColor(getResources().getColor(R.color.Sf));
            }

            if (scrollY == 0) {
                titleBar.setBackgroundColor(getResources().getColor(R.color.dd));
                backButton.setImageDrawable(getResources().getDrawable(R.mipmap.i));
                collapsedTitle.setTextColor(getResources().getColor(R.color.Ef));
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(RelaxTrainShowActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RelaxTrainAdapter(RelaxTrainShowActivity.this,
                new ItemClickListener<RelaxTrainBean>() {
                    @Override
                    public void onItemDataClick(int position, RelaxTrainBean data) {
                        // Switches to the tapped track: updates the header, deselects play, and
                        // replaces the service queue with just this track.
                        String url = data.getBgUrl();
                        currentIndex = position;
                        ImageLoadUtils.loadImageWithPlaceholder(getApplicationContext(), url,
                                bgImage, R.mipmap.t);
                        if (!TextUtils.isEmpty(data.getAudioDesc())) {
                            descText.setText(data.getAudioDesc().replace("\\n", "\n"));
                        }
                        playButton.setSelected(false);
                        titleText.setText(data.getAudioName());
                        adapter.notifyItemChanged(position);
                        Bundle musicData = new Bundle();
                        List<MediaMetadataCompat> tracks = new ArrayList<>();
                        // The loop runs once, from currentIndex to currentIndex + 1, so the queue
                        // holds only the tapped track.
                        for (int i = currentIndex; i < currentIndex + 1; i++) {
                            tracks.add(MusicSourceUtils.toMediaMetadata(items.get(i)));
                        }
                        musicData.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) tracks);
                        connection.sendCommand("init_data", musicData);
                        if (transportControls != null) {
                            // Playback starts by the bean id as a string; before the connection is
                            // ready only the queue command and header changes happen.
                            transportControls.playFromMediaId(data.getId() + "" ,null);
                        }
                        positionText.setText("");
                        durationText.setText("");
                    }
                }
        );
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in seconds and seekTo takes milliseconds, so progress 90 seeks to
                // 90000; seeking happens only when a drag ends.
                int progress = seekBar.getProgress();

                if (transportControls != null) {
                    transportControls.seekTo(progress * 1000);
                }
            }
        });

        recyclerView.setAdapter(adapter);
        backButton.setOnClickListener(v -> {
            finish();
        });
        playButton.bringToFront();
        // Selected stands for playing; a tap flips it at once, and the next playback state sets it
        // to the real value in updateView.
        playButton.setOnClickListener(v -> {
            if (playButton.isSelected()) {
                playButton.setSelected(false);
                pausePlayback();
            } else {
                playButton.setSelected(true);
                startPlayback();
                adapter.notifyItemChanged(currentIndex);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Common.initWindow(RelaxTrainShowActivity.this);
        Common.setStatusBarLightMode(RelaxTrainShowActivity.this, true);
        // The layout must be set before initViews finds the views; readIntent then starts the list
        // request, and the connection and observers are set right after.
        setContentView(R.layout.Q);
        initViews();
        readIntent();
        connection = Command.getMusicServiceConnection(this);
        initObservers();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * Returning true marks the error as handled, so a MediaPlayer does not go on to call its
     * completion listener.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d("onError", "---onError");
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back finishes on key release and returns true so the default back handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d("onPrepared", "onPrepared");
        int currentPosition = mp.getCurrentPosition();
        int duration = mp.getDuration();
        // Uses the player's millisecond values only when the duration is positive, and starts the
        // player only if the play button is selected.
        if (duration > 0) {
            seekBar.setMax(duration);
            seekBar.setProgress(currentPosition);
            positionText.setText(CommExtKt.formatTime(currentPosition));
            durationText.setText(CommExtKt.formatTime(duration));
        }
        if (playButton.isSelected()) {
            mp.start();
        }

    }

    private void reportStep(boolean isReceive) {
        String title = "放松训练";
        // Indexes 0, 1 and 3 have their own labels, while 2 and any other index share the default,
        // so index 2 and index 5 count as one label for the once-only check.
        switch (currentIndex) {
            case 0:
                title = "腹式呼吸放松";
                break;
            case 1:
                title = "渐进式肌肉放松";
                break;
            case 3:
                title = "正念放松训练";
                break;
            default:
                title = "放松训练";
                break;
        }
        LogUtils.debug(TAG, "temp: " + title + "step: " + step);
        // A receive report is always sent; a plain one goes once per label, so playing index 0,
        // pausing and playing again reports once.
        if (isReceive) {
            reportTaskState(title, step, isReceive);
        } else if (!reportedSteps.contains(title)) {
            reportedSteps.add(title);
            reportTaskState(title, step, isReceive);
        }

    }

    private void onPlayerReady(Boolean ready) {
        // A false readiness does nothing. The current track is sent as the whole queue before the
        // controls are taken, repeat is turned off, the two observers are attached, and sleep mode
        // starts playback without a tap.
        if (ready) {
            Bundle musicData = new Bundle();
            List<MediaMetadataCompat> tracks = new ArrayList<>();
            tracks.add(MusicSourceUtils.toMediaMetadata(items.get(currentIndex)));
            musicData.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) tracks);
            connection.sendCommand("init_data", musicData);
            transportControls = connection.getTransportControls();
            transportControls.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_NONE);
            connection.getNowPlaying().observeForever(metadataObserver);
            connection.getPlaybackState().observeForever(playbackObserver);
            if (sleepMode) {
                connection.getTransportControls().play();
            }
        }
    }

    /**
     * Labels already sent with a plain report; it belongs to this activity instance, so a new
     * screen reports again.
     */
    private List<String> reportedSteps = Collections.synchronizedList(new ArrayList<>());

    private void updateView(PlaybackStateCompat state, MediaMetadataCompat metadata) {
        if (state != null) {
            boolean isPlaying = PlaybackStateCompatExtKt.isPlaying(state);
            if (isPlaying) {
                // Each playing state calls stop on the shared AudioPlayerManage instance.
                AudioPlayerManage.getInstance(this).stop();
                // Starting the tick only when none is queued keeps one loop and one start report
                // per play, even when several playing states arrive in a row.
                if (!handler.hasMessages(0)) {
                    reportStep(false);
                    handler.sendEmptyMessageDelayed(0, 1000);
                }

            } else {
                // A paused or stopped state ends the tick loop.
                handler.removeMessages(0);
                // A track that ends between two ticks stops while the bar is in its last second,
                // which in sleep mode counts as the end the tick looks for.
                if (sleepMode && seekBar.getMax() != 0 && seekBar.getProgress() >= seekBar.getMax() - 1) {
                    onSleepTrackEnd();
                }
            }
            // Position and button follow every state, so the tap's early selection is corrected
            // here.
            long position = state.getCurrentPosition(null);
            LogUtils.debug(TAG, "updateView:" + isPlaying);
            positionText.setText(CommExtKt.formatTime(position));
            seekBar.setProgress((int) (position / 1000));
            playButton.setSelected(isPlaying);
        }
        // Metadata sets the header, background and duration; the bar max is in seconds, so a
        // 600000 ms track gives max 600, matching the tick's progress.
        if (metadata != null) {
            String url = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
            if (!TextUtils.isEmpty(url)) {
                ImageLoadUtils.loadImage(RelaxTrainShowActivity.this,
                        url, bgImage);
            }
            String title = metadata.getString(
                    MediaMetadataCompat.METADATA_KEY_TITLE);
            String desc = metadata.getString(
                    MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE);
            if (!TextUtils.isEmpty(desc)) {
                descText.setText(desc.replace("\\n", "\n"));
            }
            collapsedTitle.setText(title);
            titleText.setText(title);
            long duration = metadata.getLong(
                    MediaMetadataCompat.METADATA_KEY_DURATION);
            durationText.setText(CommExtKt.formatTime(duration));
            seekBar.setMax((int) (duration / 1000));
        }
    }

    /**
     * Sends title and step, adding is_receive only for the sleep-mode end; only a success callback
     * is given, and the response is just logged.
     */
    private void reportTaskState(String title, int step, boolean isReceive) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("title", title);
        params.put("step", step);
        if (isReceive) {
            params.put("is_receive", true);
        }
        RestHelper.request("user_cur_task_state", params, new ISuccess() {
            @Override
            public void onSuccess(String response) {
                Log.d("relax", "放松成功");
            }
        });

    }
}

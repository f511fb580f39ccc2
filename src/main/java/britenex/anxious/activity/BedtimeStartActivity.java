/*
 * Runs a timed sequence of bedtime preparation items passed in through the intent, one item at a
 * time. showItem rings a bell, sets the title, resets the progress view to the item's length in
 * seconds and starts a once-per-second tick on countdownHandler. Each tick advances the progress
 * and redraws the remaining mm:ss. At zero it clicks the action button itself, which shows the
 * next item from the shared iterator or, after the last one, stops the ticks and shows a warning
 * dialog whose dismissal closes the screen.
 */
package britenex.anxious.activity;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import britenex.anxious.R;
import britenex.anxious.base.BaseActivity;
import britenex.anxious.bean.BetTimeBean;
import britenex.anxious.dialog.BedtimeWarnDialog;
import britenex.anxious.fragment.BedtimeDialogFragment;
import britenex.anxious.helper.NightModeHelper;
import britenex.anxious.utils.TimeDayUtils;
import britenex.anxious.view.BedTimeTimeView;
import britenex.anxious.view.OnMultiClickListener;

import com.britenex.music.AudioPlayerManage;
import com.bumptech.glide.Glide;
import com.yy.mobile.rollingtextview.RollingTextView;

import java.util.ArrayList;
import java.util.Iterator;

public class BedtimeStartActivity extends BaseActivity implements View.OnClickListener {


    private BedTimeTimeView timeView;

    private ImageView backgroundImage;

    private RollingTextView countdownText;

    private TextView actionButton;

    /**
     * Walks items in order and is shared by initViews, onClick and showItem, so each next() call
     * moves the whole sequence forward by one item.
     */
    private Iterator<BetTimeBean.PrepareItemsDTO> itemIterator;
    //跳转传入数据
    private ArrayList<BetTimeBean.PrepareItemsDTO> items = new ArrayList<>();
    private MediaPlayer bellPlayer;
    /**
     * 倒数秒数的倒计时
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0){
                int timeSecond = timeView.getProgress();
                int position = timeSecond + 1;
                timeView.setValue(position);
                // Example: a 5-minute item has a max of 300. After the first tick the progress is
                // 1, so 299 seconds remain, shown from TimeDayUtils.twoDigits at index 4 and index
                // 59.
                int nextSeconds = timeView.getMaxValue() - timeView.getProgress();
                if (nextSeconds > 0) {
                    String minute = TimeDayUtils.twoDigits.get(nextSeconds / 60);
                    String second = TimeDayUtils.twoDigits.get(nextSeconds % 60);
                    countdownText.setText(String.format("%s:%s", minute, second));
                    sendEmptyMessageDelayed(0, 1000);
                }else {
                    // With no time left the tick is not rescheduled, and the same path as a tap
                    // runs: the next item or the end dialog.
                    actionButton.performClick();
                }
            }
        }
    };

    private void initViews() {
        timeView = findViewById(R.id.bedtime_time_view);
        backgroundImage = findViewById(R.id.bedtime_background);
        countdownText = findViewById(R.id.bedtime_countdown);
        actionButton = findViewById(R.id.bedtime_action);
        actionButton.setOnClickListener(new OnMultiClickListener(this::onClick));
        findViewById(R.id.bedtime_more).setOnClickListener(new OnMultiClickListener(this::onClick));
        // Shows the first item without checking hasNext, so the intent list must hold at least one
        // item, and itemIterator has to be set before this call.
        showItem(itemIterator.next());
    }

    /**
     * 铃声播放
     */
    private void playBell(){
        // Each call creates a new player and keeps it in bellPlayer so onDestroy can release it;
        // the completion listener releases it once the bell ends.
        bellPlayer = MediaPlayer.create(BedtimeStartActivity.this, R.raw.bedtime_bell);
        bellPlayer.setLooping(false);
        bellPlayer.start();
        bellPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bedtime_more:{
                new BedtimeDialogFragment().show(getSupportFragmentManager(),"show");
            }
            break;
            case R.id.bedtime_action:{
                if (itemIterator.hasNext()) {
                    showItem(itemIterator.next());
                }else {
                    BedtimeWarnDialog dialog = new BedtimeWarnDialog(BedtimeStartActivity.this);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                    // Stops the countdown before the dialog opens, so no further tick reaches zero
                    // and clicks the button again while the dialog is showing.
                    countdownHandler.removeMessages(0);
                    dialog.show();

                }
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bedtime_start);
        items = getIntent().getParcelableArrayListExtra("select_data_key");
        itemIterator = items.iterator();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are dropped so the handler no longer touches the views once the activity
        // is gone.
        if (countdownHandler != null){
            countdownHandler.removeMessages(0);
        }
        if (bellPlayer != null){
            bellPlayer.release();
        }
        AudioPlayerManage.getInstance(this).pause();
    }

    /**
     * 展示选中项
     * @param prepareItemsDTO 选中数据
     */
    private void showItem(BetTimeBean.PrepareItemsDTO prepareItemsDTO) {
        playBell();
        //根据选中项目更新标题
        setTitleText(prepareItemsDTO.getItemName());
        if (countdownHandler.hasMessages(0)) {
            countdownHandler.removeMessages(0);
        }
        countdownHandler.sendEmptyMessageDelayed(0,1000);
        // getTime() is in minutes and the view counts seconds, so a 10-minute item gives a max of
        // 600.
        timeView.setMaxValue(prepareItemsDTO.getTime() * 60);
        timeView.setValue(0);
        int nextSeconds = timeView.getMaxValue() - timeView.getProgress();
        String minute = TimeDayUtils.twoDigits.get(nextSeconds / 60);
        String second = TimeDayUtils.twoDigits.get(nextSeconds % 60);
        countdownText.setText(String.format("%s:%s", minute, second));
        //加载图片
        boolean night = NightModeHelper.isNightMode();
        if (night){
            Glide.with(this).load(prepareItemsDTO.getBgNight()).into(backgroundImage);
        }else {
            Glide.with(this).load(prepareItemsDTO.getBgDay()).into(backgroundImage);
        }

        // The label says what the next tap will do: go on to the next item, or end early with the
        // dialog.
        if (itemIterator.hasNext()) {
            actionButton.setText("进入下一项");
        }else {
            actionButton.setText("提前结束");
        }
    }
}

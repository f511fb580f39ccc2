/*
 * Shows one meditation course: a collapsing header with cover and title, a play button and a
 * vertical list of the course's audios. onCreate reads the course id, stops all player audio and
 * requests the course. The parsed result is posted on the default EventBus and applied by the
 * main-thread subscriber updateUi, which refills subAudios and binds the header. The course is
 * requested again on each login state change, and the play button starts from the first audio that
 * the playback records do not contain.
 */
package britenex.anxious.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.R;
import britenex.anxious.activity.LoginActivity;
import britenex.anxious.activity.MediationDetailActivity;
import britenex.anxious.async.RestHelper;
import britenex.anxious.base.BaseActivity;
import britenex.anxious.bean.MeditationListDataBean;
import britenex.anxious.helper.PlaybackRecordHelper;
import britenex.anxious.helper.UserProfileHelper;
import britenex.anxious.interf.AppBarStateChangeListener;

import com.alibaba.fastjson.JSON;
import com.britenex.music.AudioPlayerManage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.common.networking.callback.ISuccess;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeditationListActivity extends BaseActivity {
    protected static String SHOW_TAG = "meditationShow";

    ImageView headerBackButton, extraImage;
    RecyclerView recyclerView;
    AppBarLayout appBarLayout;
    TextView headerTitleText, playButton;
    ConstraintLayout headerLayout;
    ImageView coverImage;


    public static final String DATA_ID_KEY = "data_id_key";
    private MeditationListAdapter adapter;
    /**
     * Index in subAudios of the audio the play button opens; set by bindCourse, and left at its
     * previous value when every audio is in the playback records.
     */
    int currentIndex = 0;
    private int courseId;
    /**
     * Filled in place by updateUi; the adapter and the detail screen's intent both receive this
     * same list object.
     */
    ArrayList<MeditationListDataBean.SubAudiosDTO> subAudios = new ArrayList<MeditationListDataBean.SubAudiosDTO>();

    private void initViews() {
        recyclerView = findViewById(R.id.rv_meditation_list);
        headerBackButton = findViewById(R.id.iv_back);
        appBarLayout = findViewById(R.id.app_bar);
        headerTitleText = findViewById(R.id.tv_title);
        headerLayout = findViewById(R.id.cl_header);
        coverImage = findViewById(R.id.iv_cover);
        playButton = findViewById(R.id.tv_play);
        extraImage = findViewById(R.id.iv_extra);

        headerBackButton.setOnClickListener(view -> finish());
        // When logged in, opens the detail screen with the current audio, the whole list and music
        // type 0, but only when currentIndex is inside the list, so a tap before the course loads
        // does nothing. When logged out, opens LoginActivity with no login source extra.
        playButton.setOnClickListener(view -> {
            if (UserProfileHelper.isLoggedIn()) {
                if (subAudios.size() > currentIndex) {
                    Intent intent = new Intent(this, MediationDetailActivity.class);
                    intent.putExtra("data_key", subAudios.get(currentIndex));
                    intent.putParcelableArrayListExtra("data_list_key", subAudios);
                    intent.putExtra("music_type_key", 0);
                    startActivity(intent);
                }
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        });
        // Only the fully collapsed and fully expanded states change the header; any other state
        // leaves it as it was. Both keep the title visible and set the same back icon and differ
        // in background colour, and collapsing also brings the title to the front.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                Log.d("STATE", state.name());
                if (headerTitleText != null) {
                    if (state == State.COLLAPSED) {
                        headerTitleText.setVisibility(View.VISIBLE);
                        headerLayout.setBackgroundColor(getResources().getColor(R.color.header_collapsed_bg));
                        headerTitleText.bringToFront();
                        headerBackButton.setBackground(getResources().getDrawable(R.mipmap.ic_back));
                    }
                    if (state == State.EXPANDED) {
                        headerLayout.setBackgroundColor(getResources().getColor(R.color.header_expanded_bg));
                        headerTitleText.setVisibility(View.VISIBLE);
                        headerBackButton.setBackground(getResources().getDrawable(R.mipmap.ic_back));
                    }

                }
            }
        });
        // Keeps the back button above the other header children in drawing and touch order.
        headerBackButton.bringToFront();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MeditationListAdapter(MeditationListActivity.this);
        adapter.setItems(subAudios);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Requests the course's audios by course_id and posts the parsed MeditationListDataBean on the
     * default EventBus instead of binding it here, so updateUi applies it on the main thread
     * whatever thread this callback runs on.
     */
    private void loadCourseAudios() {
        Map map = new HashMap();
        map.put("course_id", courseId);
        RestHelper.request("query_angst_course_audios", map, new ISuccess() {
            @Override
            public void onSuccess(String response) {
                MeditationListDataBean meditationListDataBean = JSON.parseObject(response, MeditationListDataBean.class);
                EventBus.getDefault().post(meditationListDataBean);
            }
        });
    }

    private UserProfileHelper.OnLoginStateChange loginListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meditation_list);
        // A missing extra gives course id 0, which is still sent as is.
        courseId = getIntent().getIntExtra(DATA_ID_KEY, 0);
        // Stops whatever the shared player is playing before this course is shown.
        AudioPlayerManage.getInstance(MeditationListActivity.this).stopAll();
        // Reloads the course on any login change in either direction, because bindCourse sets a
        // different play button for logged-in and logged-out users.
        loginListener = new UserProfileHelper.OnLoginStateChange() {
            @Override
            public void onLoginStateChanged(boolean loggedIn) {
                loadCourseAudios();
            }
        };
        UserProfileHelper.getInstance().addLoginStateListener(loginListener);

        initViews();
        loadCourseAudios();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener from the UserProfileHelper singleton so that it does not keep this
        // finished activity reachable.
        UserProfileHelper.getInstance().removeLoginStateListener(loginListener);
    }

    /**
     * 按键监听
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key release by finishing at once and returning true to consume the
        // event; other keys get the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTime(Long time) {

        // Any Long event on the bus redraws the whole list; the value itself is not read.
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUi(MeditationListDataBean data) {

        // bindCourse must run after this refill, because it scans subAudios to choose
        // currentIndex.
        List<MeditationListDataBean.SubAudiosDTO> loadedAudios = data.getSubAudios();
        this.subAudios.clear();
        this.subAudios.addAll(loadedAudios);
        bindCourse(data);
        adapter.notifyDataSetChanged();
    }

    private void bindCourse(MeditationListDataBean data) {

        String audioName = data.getAudioName();
        String bgUrl = data.getBgUrl();
        // The cover is centre-cropped, shows the default image as placeholder and on error, and is
        // cached on disk in both source and transformed form.
        Glide.with(this).load(bgUrl)
                .placeholder(R.mipmap
                        .default_image).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).
                error(R.mipmap
                        .default_image)
                .into(coverImage);
        headerTitleText.setText(audioName);
        // For a logged-in user, currentIndex becomes the first audio whose URL is not in the
        // playback records. For example, records holding the URLs of audios 0 and 1 give
        // currentIndex 2 and the label 开始第三节. If every URL is recorded the loop never breaks and
        // currentIndex keeps its earlier value. Logged-out users get the login prompt text, and
        // currentIndex is left unchanged.
        if (UserProfileHelper.isLoggedIn()) {
            if (subAudios != null && subAudios.size() > 0) {
                for (int i = 0; i < subAudios.size(); i++) {
                    boolean finished = PlaybackRecordHelper.getInstance().getRecords().contains(subAudios.get(i).getAudioUrl());
                    if (!finished) {
                        currentIndex = i;
                        break;
                    }
                }
                playButton.setText(formatEpisodeTitle(currentIndex, 0));
            }
        } else {
            playButton.setText("登录解锁全部章节");
        }
    }

    /**
     * Turns a zero-based index into a Chinese "start section N" label for positions 1 to 99; the
     * parent argument is not read.
     */
    private String formatEpisodeTitle(int i, int parent) {
        i += 1;
        String episodeTitle = "";
        int tenDigit = i / 10;
        int digit = i % 10;
        // Index 4 gives i 5 and 开始第五节. Index 9 gives i 10 with digit 0, which maps to 十 on its
        // own.
        if (i <= 10) {
            episodeTitle = String.format("开始第%s节", toChineseNumeral(digit));
        } else if (i < 20) {
            episodeTitle = String.format("开始第%s%s节", toChineseNumeral(tenDigit - 1), toChineseNumeral(digit));
        } else if (digit == 0) {
            episodeTitle = String.format("开始第%s%s节", toChineseNumeral(tenDigit), toChineseNumeral(0));
        } else {
            episodeTitle = String.format("开始第%s%s%s节", toChineseNumeral(tenDigit), toChineseNumeral(0), toChineseNumeral(digit));
        }
        return episodeTitle;
    }

    /**
     * @param i 只考虑个位及十位
     */
    private String toChineseNumeral(int i) {
        // Maps 1 to 9 to their numerals and 0 to the character for ten, which formatEpisodeTitle
        // uses both as the tens marker and for a lone ten; any other value gives an empty string.
        String result = "";
        switch (i) {
            case 1:
                result = "一";
                break;
            case 2:
                result = "二";
                break;
            case 3:
                result = "三";
                break;
            case 4:
                result = "四";
                break;
            case 5:
                result = "五";
                break;
            case 6:
                result = "六";
                break;
            case 7:
                result = "七";
                break;
            case 8:
                result = "八";
                break;
            case 9:
                result = "九";
                break;
            case 0:
                result = "十";
                break;
            default:
                result = "";
                break;
        }
        return result;
    }
}

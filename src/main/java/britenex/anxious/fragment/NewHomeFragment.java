/*
 * Builds the home screen from four section objects (banner, instant, meditation, white noise),
 * created once in onCreate and driven in list order through loadData, bindViews and every
 * lifecycle event the fragment receives. Each new view sets up a collapsing header over a
 * NestedScrollView, loads section data, checks for an app update and binds a service through the
 * application context. A listener on the shared player's white noise list shows or hides a bottom
 * player bar. The bar's button follows the player's play-state LiveData. The listener and the
 * binding are released in onDestroyView.
 */
package britenex.anxious.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import britenex.anxious.MainApplication;
import britenex.anxious.R;
import britenex.anxious.async.RestHelper;
import britenex.anxious.common.ChannelUtils;
import britenex.anxious.common.TextUtils;
import britenex.anxious.dialog.AudioListDialog;
import britenex.anxious.dialog.UpdateDialog;
import britenex.anxious.entity.SystemCheckVersion;
import britenex.anxious.fragment.home.BaseHomeMode;
import britenex.anxious.fragment.home.HomeBannerMode;
import britenex.anxious.fragment.home.HomeInstantMode;
import britenex.anxious.fragment.home.HomeMeditationMode;
import britenex.anxious.fragment.home.HomeWhiteNoiseMode;
import britenex.anxious.fragment.home.IHomeMode;
import britenex.anxious.fragment.home.IHomeWhiteNoiseModeCallback;
import britenex.anxious.unity.UnityService;
import britenex.anxious.utils.Common;

import com.alibaba.fastjson.JSON;
import com.britenex.music.AudioPlayerManage;
import com.example.common.CustomArrayList;
import com.example.common.LogUtils;
import com.example.common.bean.WhiteNoiseDataBean;
import com.example.common.networking.callback.ISuccess;
import com.example.common.utils.ScreenUtils;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The white-noise section gets this fragment as its callback in onCreate, which is how
 * showCountdown and onCountdownFinished are reached.
 */
public class NewHomeFragment extends BaseFailFragment implements View.OnClickListener, IHomeWhiteNoiseModeCallback {
    public static final String TAG = "NewHomeFragment";

    /**
     * Assigned in initViews for each new view; playerLayout starts hidden there and only the white
     * noise list listener shows it again.
     */
    ConstraintLayout playerLayout, audioListLayout;
    TextView statusText, trackNameText;
    ImageView playButton;
    /**
     * Recomputed on every scroll change, so it stays 0 until the first scroll event; the touch
     * handler uses it as the snap target when the header collapses.
     */
    private float scrollRange;
    /**
     * Receives every touch the scroll view gets, and its visibility doubles as the record of
     * whether the header is still showing.
     */
    private View touchOverlay;

    private boolean serviceBound = false;
    /**
     * A new instance is made on each bind, and onDestroyView must pass this same instance to
     * unbindService.
     */
    private ServiceConnection serviceConnection;
    /**
     * Starts true, so lifting the finger before any scroll has happened snaps to the top.
     */
    private boolean scrollUp = true;
    /**
     * Null until onCreate runs; list order fixes the order in which sections load, bind and get
     * lifecycle calls.
     */
    private List<BaseHomeMode> modes;
    /**
     * Kept so onDestroyView can remove the same instance it registered.
     */
    private CustomArrayList.OnDataChangeListener<WhiteNoiseDataBean> dataChangeListener;

    /**
     * Asks the server for the latest version. The update dialog appears only when the server
     * version compares newer than the installed one, and it is gated by the day-of-year number.
     */
    private void checkAppVersion() {
        // The promoter id is looked up in MainApplication.channelCodes by the channel name that
        // ChannelUtils returns.
        Map<String, Object> map = new HashMap<>();
        map.put("sys_code", "Android");
        map.put("version_code", "angst");
        String flavors = ChannelUtils.getChannel(getContext(), getResources().getString(R.string.Eb));
        map.put("promoter_id", MainApplication.channelCodes.get(flavors));
        RestHelper.request("query_app_version", map, new ISuccess() {
            @Override
            public void onSuccess(String response) {
                // Responses of five characters or fewer are dropped before any JSON parsing.
                if (!TextUtils.isEmpty(response) && response.length() > 5) {
                    SystemCheckVersion bean = JSON.parseObject(response, SystemCheckVersion.class);
                    // Proceeds only when compareVersion returns exactly -1; the getActivity check
                    // skips the dialog if the fragment was detached before the response arrived.
                    if (bean != null &&
                            Common.compareVersion(MainApplication.versionName, bean.getVersionNum()) == -1
                            && getActivity() != null) {
                        // The day is saved before the dialog is shown, so the next check compares
                        // against today's value.
                        int nowDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                        if (UpdateDialog.isShowTimeChanged(nowDay)) {
                            UpdateDialog.saveShowTimeFlag(nowDay);
                            UpdateDialog.showUpdateDialog(getActivity(), bean);
                        }
                    }
                }
            }
        });
    }

    /**
     * Binds through the application context, so the binding does not depend on this fragment's
     * context.
     */
    private void bindUnityService() {
        Intent intent = new Intent(getContext(), UnityService.class);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                serviceBound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                serviceBound = false;
                // On an unexpected disconnect it rebinds with the same intent and connection
                // object, so onDestroyView still unbinds the right connection.
                MainApplication.getAppContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        };
        MainApplication.getAppContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }


    /**
     * This runs from initViews, which onCreateView calls before each mode's bindViews. So
     * loadData runs before a mode has its views.
     */
    private void initData() {
        for (IHomeMode mode :
                modes) {
            mode.loadData();
        }
        // Runs on every view creation, so a recreated view asks the server again; only the day
        // flag limits how often the dialog appears.
        checkAppVersion();
    }


    /**
     * Pauses the shared player and hides the countdown; it uses statusText, so the view must
     * already exist.
     */
    @Override
    public void onCountdownFinished() {
        AudioPlayerManage.getInstance(getContext()).pause();
        statusText.setVisibility(View.GONE);
    }

    @Override
    public void showCountdown(String text) {
        // Shows the status text on the first tick only; later ticks just replace the text.
        if (statusText.getVisibility() != View.VISIBLE) {
            statusText.setVisibility(View.VISIBLE);
        }
        statusText.setText(text);
    }

    @Override
    public void onClick(View v) {
        // R.id.em is the audio list row wired in initViews; R.id.go is the play button wired in
        // onCreateView.
        switch (v.getId()) {
            case R.id.em:
                new AudioListDialog(getContext()).show();
                break;
            case R.id.go:
                AudioPlayerManage manage = AudioPlayerManage.getInstance(getContext());
                // A true play state pauses and false resumes; the play-state observer then flips
                // the button's selected state.
                if (manage.getPlayState().getValue()) {
                    manage.pause();
                } else {
                    manage.resume();
                }
                break;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built per fragment instance rather than per view, so on a recreated view the same
        // sections get bindViews again.
        modes = new ArrayList<>();
        modes.add(new HomeBannerMode(getContext()));
        modes.add(new HomeInstantMode(getContext()));
        modes.add(new HomeMeditationMode(getContext()));
        modes.add(new HomeWhiteNoiseMode(getContext(), this, getFragmentManager()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.Qa, container, false);
        initViews(view);
        // Called on every view creation, so a recreated view binds again; onDestroyView unbinds.
        bindUnityService();
        // Runs after initViews, so the fragment's own fields are set before any section binds to
        // the same layout.
        for (IHomeMode mode : modes) {
            mode.bindViews(view);
        }

        // show the player bar only while white noise items are selected
        dataChangeListener = new CustomArrayList.OnDataChangeListener<WhiteNoiseDataBean>() {
            @Override
            public void clearAll() {
                AudioPlayerManage manage = AudioPlayerManage.getInstance(getContext());
                playerLayout.setVisibility(View.GONE);
                manage.stopWhiteNoise();
            }

            @Override
            public void onItemRemoved(CustomArrayList<WhiteNoiseDataBean> data, WhiteNoiseDataBean itemData) {
                AudioPlayerManage manage = AudioPlayerManage.getInstance(getContext());
                if (data != null && data.size() > 0) {
                    manage.playWhiteNoise();
                    trackNameText.setText(manage.getPlayingNames());
                    playerLayout.setVisibility(View.VISIBLE);
                } else {
                    manage.stopWhiteNoise();
                    playerLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onItemAdded(CustomArrayList<WhiteNoiseDataBean> data, WhiteNoiseDataBean itemData) {
                AudioPlayerManage manage = AudioPlayerManage.getInstance(getContext());
                if (data != null && data.size() > 0) {
                    manage.playWhiteNoise();
                    trackNameText.setText(manage.getPlayingNames());
                    playerLayout.setVisibility(View.VISIBLE);
                } else {
                    manage.stopWhiteNoise();
                    playerLayout.setVisibility(View.GONE);
                }


            }
        };
        // The list belongs to the player singleton and outlives this view, which is why
        // onDestroyView removes the listener.
        AudioPlayerManage.getInstance(getContext()).getWhiteNoiseList().addOnDataChangeListener(dataChangeListener);

        // Tied to this view, so a recreated view does not leave the old one observed.
        AudioPlayerManage.getInstance(getContext()).getPlayState().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isPlaying) {
                // The selected state drives how the play button looks.
                playButton.setSelected(isPlaying);
            }
        });

        // Routed to the R.id.go case of onClick.
        playButton.setOnClickListener(this::onClick);

        return view;


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super, forwarding the destroy to each section once the fragment itself is
        // finished.
        for (BaseHomeMode m :
                modes) {
            m.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration and the binding in onCreateView.
        AudioPlayerManage.getInstance(getContext()).getWhiteNoiseList().removeOnDataChangeListener(dataChangeListener);
        MainApplication.getAppContext().unbindService(serviceConnection);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.debug(TAG, "hidden" + hidden);
    }

    /**
     * onPause, onResume and onStop each call super first, then forward the same event to every
     * section in list order.
     */
    @Override
    public void onPause() {
        super.onPause();
        for (BaseHomeMode m :
                modes) {
            m.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
        for (BaseHomeMode m :
                modes) {
            m.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (BaseHomeMode m :
                modes) {
            m.onStop();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can run before onCreate, while modes is still null; the empty check
        // skips the loop then.
        if (!CollectionUtils.isEmpty(modes)) {
            for (BaseHomeMode m :
                    modes) {
                m.setVisibleToUser(isVisibleToUser);
            }
        }
        // Switches to a light status bar only when the fragment becomes visible on API 21 and
        // above.
        if (isVisibleToUser && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FragmentActivity activity = getActivity();
            if (activity != null)
                Common.setStatusBarLightMode(activity, true);
        }
        LogUtils.debug(TAG, "setUserVisibleHint" + isVisibleToUser);
    }

    private void initViews(View view) {
        View titleLayout = view.findViewById(R.id.Bi);
        touchOverlay = view.findViewById(R.id.hs);
        NestedScrollView homeNsv = view.findViewById(R.id.th);
        // Every event is forwarded to the overlay first. Lift and cancel then return true, which
        // consumes them, so the scroll view's own handling of the lift, such as a fling, does not
        // run. Other events return false and scroll normally.
        homeNsv.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            LogUtils.error(TAG, "action:" + action);
            touchOverlay.dispatchTouchEvent(event);
            // snap to top or past the header when the finger is lifted or the gesture is cancelled
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                LogUtils.error(TAG, "isShow:" + scrollUp);
                if (scrollUp) {
                    //往上滚动
                    homeNsv.fullScroll(View.FOCUS_UP);
                    touchOverlay.setVisibility(View.VISIBLE);

                } else {
                    // When the overlay is already gone, the header had collapsed past 95% during
                    // scrolling, so the content is left where it is.
                    if (touchOverlay.getVisibility() != View.GONE) {
                        homeNsv.smoothScrollTo(homeNsv.getScrollX(), (int) scrollRange);
                        touchOverlay.setVisibility(View.GONE);
                    }

                }
                return true;
            }
            return false;
        });
        homeNsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                LogUtils.error(TAG, "scrollX:" + scrollX + " scrollY:" + scrollY + " oldScrollX:" + oldScrollX + " oldScrollY:" + oldScrollY);
                float alpha = 0.0f;
                // For example, a 600px overlay minus a 72px status bar minus 15dp (45px at density
                // 3) gives 483. scrollY 460 then gives alpha of about 0.952, which hides the
                // overlay and title; scrollY 300 gives 0.62, which shows both.
                scrollRange = touchOverlay.getHeight() - Common.getStatusBarHeight(getContext()) - ScreenUtils.dp2px(getContext(), 15.0F);
                if (scrollY >= 0) {
                    alpha = scrollY / scrollRange;
                    if (alpha >= 0.95f) {
                        touchOverlay.setVisibility(View.GONE);
                        titleLayout.setVisibility(View.INVISIBLE);
                    } else {
                        titleLayout.setVisibility(View.VISIBLE);
                        touchOverlay.setVisibility(View.VISIBLE);
                    }
                }

                LogUtils.error(TAG, "dip2px:" + scrollRange + ":" + alpha);
                // An unchanged scrollY leaves the previous direction in place.
                if (scrollY > oldScrollY) {
                    //向下滚动
                    scrollUp = false;
                }
                if (scrollY < oldScrollY) {
                    // 向上滚动
                    scrollUp = true;
                }
            }
        });

        playerLayout = view.findViewById(R.id.io);
        playerLayout.setVisibility(View.GONE);
        statusText = view.findViewById(R.id.ue);
        playButton = view.findViewById(R.id.go);
        trackNameText = view.findViewById(R.id.ve);
        audioListLayout = view.findViewById(R.id.em);
        audioListLayout.setOnClickListener(this::onClick);

        // Called last, so sections load data only after every view field above has been assigned.
        initData();
    }
}

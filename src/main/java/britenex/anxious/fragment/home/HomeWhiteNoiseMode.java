/*
 * Drives the white-noise section of the home screen. loadData requests the white-noise categories,
 * and showTabs builds one WhiteNoiseFragment page per category and binds the pager and sliding tab
 * bar. bindViews must run before loadData, because showTabs writes to the views that bindViews
 * looks up; bindViews also registers the login listener that reloads the tabs on every login
 * change. The alarm button opens an AlarmDialog, and the minutes chosen there start a one-second
 * CountDownTimer that reports formatted time and completion through the callback.
 */
package britenex.anxious.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import britenex.anxious.R;
import britenex.anxious.activity.LoginActivity;
import britenex.anxious.async.RestHelper;
import britenex.anxious.bean.WhiteNoiseTabBean;
import britenex.anxious.config.AppStr;
import britenex.anxious.dialog.AlarmDialog;
import britenex.anxious.entity.TabEntity;
import britenex.anxious.fragment.WhiteNoiseFragment;
import britenex.anxious.fragment.home.adapter.FragmentViewPagerAdapter;
import britenex.anxious.helper.UserProfileHelper;
import britenex.anxious.utils.Common;
import britenex.anxious.view.ScrollStateViewPager;

import com.alibaba.fastjson.JSON;
import com.britenex.music.AudioPlayerManage;
import com.example.common.CustomArrayList;
import com.example.common.LogUtils;
import com.example.common.bean.WhiteNoiseDataBean;
import com.example.common.networking.callback.ISuccess;
import com.example.common.utils.ToastyUtil;
import com.flyco.tablayout.CurtomSlidingTabLayout;
import com.flyco.tablayout.listener.MyCustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class HomeWhiteNoiseMode extends BaseHomeMode {
    /**
     * Kept as a field so that onDestroy can remove the exact instance the constructor added to the
     * shared list.
     */
    private final CustomArrayList.OnDataChangeListener<WhiteNoiseDataBean> dataChangeListener;
    // UI components
    CurtomSlidingTabLayout tabLayout;
    ScrollStateViewPager viewPager;
    LinearLayout container;
    ImageView alarmButton;
    TextView timerText;

    // Data
    IHomeWhiteNoiseModeCallback callback;
    /**
     * Holds the running countdown, or null when none runs; only startTimer and cancelTimer write
     * it.
     */
    CountDownTimer countDownTimer;
    private FragmentManager fragmentManager;
    /**
     * Created in bindViews rather than the constructor, so it exists only once the views are
     * bound.
     */
    private UserProfileHelper.OnLoginStateChange loginStateListener;

    public HomeWhiteNoiseMode(Context context, IHomeWhiteNoiseModeCallback callback, FragmentManager fragmentManager) {
        super(context);
        this.fragmentManager = fragmentManager;
        this.callback = callback;
        dataChangeListener = new CustomArrayList.OnDataChangeListener<WhiteNoiseDataBean>() {
            @Override
            public void onItemAdded(CustomArrayList<WhiteNoiseDataBean> data, WhiteNoiseDataBean item) {

            }

            @Override
            public void onItemRemoved(CustomArrayList<WhiteNoiseDataBean> data, WhiteNoiseDataBean item) {

            }

            @Override
            public void clearAll() {

            }
        };
        // Registration happens at construction, so every instance must reach onDestroy to be
        // removed from the shared list.
        AudioPlayerManage.getInstance(context).getWhiteNoiseList().addOnDataChangeListener(dataChangeListener);
    }

    @Override
    public void onDestroy() {
        // Unregisters both listeners so the shared singletons stop holding this mode after the
        // fragment is gone, and stops a running timer. Done before super.onDestroy(), which
        // clears context.
        cancelTimer();
        UserProfileHelper.getInstance().removeLoginStateListener(loginStateListener);
        AudioPlayerManage.getInstance(context).getWhiteNoiseList().removeOnDataChangeListener(dataChangeListener);
        super.onDestroy();
    }

    @Override
    public void bindViews(View parentView) {
        tabLayout = parentView.findViewById(R.id.Ps);
        viewPager = parentView.findViewById(R.id.Rs);
        container = parentView.findViewById(R.id.Qs);
        alarmButton = parentView.findViewById(R.id.Ls);
        timerText = parentView.findViewById(R.id.wn);
        // Each click creates a new dialog. Confirming restarts the timer with the chosen minutes.
        // Cancelling stops any timer and also fires onCountdownFinished, the same signal a timer
        // sends when it runs out.
        alarmButton.setOnClickListener(v -> {
            AlarmDialog alarmDialog = new AlarmDialog(context);
            alarmDialog.setCallback(new AlarmDialog.OnAlarmCallback() {
                @Override
                public void onConfirm(int minutes) {
                    startTimer(minutes);
                }

                @Override
                public void onCancel() {
                    cancelTimer();
                    if (callback != null) {
                        callback.onCountdownFinished();
                    }

                }
            });
            alarmDialog.show();
        });
        // Any login or logout reloads the categories, which rebuilds the pages and reapplies the
        // swipe rule in showTabs.
        loginStateListener = new UserProfileHelper.OnLoginStateChange() {
            @Override
            public void onLoginStateChanged(boolean isLogin) {
                LogUtils.debug("HomeWhiteNoiseMode", "isLogin:" + isLogin);
                loadData();
            }
        };
        UserProfileHelper.getInstance().addLoginStateListener(loginStateListener);
    }

    @Override
    public void refresh() {
        loadData();
    }

    @Override
    public void loadData() {
        // Sends the request with no parameters; on success the JSON array is parsed into tab beans
        // for showTabs. Failures go to the inherited failureCallback and errorCallback, and the
        // current tabs stay as they are.
        RestHelper.request("query_relax_white_noise_type", null, new ISuccess() {
            @Override
            public void onSuccess(String response) {
                List<WhiteNoiseTabBean> items = JSON.parseArray(response, WhiteNoiseTabBean.class);
                showTabs(items);
            }
        }, failureCallback, errorCallback);


    }

    /**
     * Builds a new fragment list and adapter on each call, so every reload replaces all pages and
     * returns the pager to the first tab. Tab i and page i come from the same item, which keeps
     * tab and page indices aligned.
     */
    private void showTabs(List<WhiteNoiseTabBean> items) {
        List<Fragment> fragments = new ArrayList<>();
        ArrayList<MyCustomTabEntity> tabEntities = new ArrayList<>();
        for (WhiteNoiseTabBean item : items) {
            Fragment fragment = new WhiteNoiseFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", item);
            fragment.setArguments(bundle);
            fragments.add(fragment);
            // The item's lock flag becomes the tab's icon flag, which onTabSelect reads back
            // through isShowIcon to decide whether login is required.
            tabEntities.add(new TabEntity(item.getSubName(), item.getLock(), R.mipmap.fa));
        }
        viewPager.setAdapter(new FragmentViewPagerAdapter(fragmentManager, fragments));
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);
        // Swiping is allowed only when logged in, so a logged-out user changes pages only by
        // tapping tabs, where locked tabs are checked.
        viewPager.setScrollState(UserProfileHelper.isLoggedIn());
        tabLayout.setViewPager(viewPager, tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // 锁定的分类需要登录
                if (tabEntities.get(position).isShowIcon()) {
                    // For a locked tab, a logged-out user is sent to login with type 1 and the
                    // pager is not moved here; a logged-in user opens it.
                    if (!UserProfileHelper.isLoggedIn()) {
                        ToastyUtil.showToast(context, "请登录");
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra(AppStr.EXTRA_LOGIN_SOURCE, 1);
                        context.startActivity(intent);
                    } else {
                        viewPager.setCurrentItem(position);
                    }
                } else {
                    viewPager.setCurrentItem(position);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    private void startTimer(int minutes) {
        // Converts minutes to milliseconds in int arithmetic, for example 30 minutes gives 30 * 60
        // * 1000 = 1,800,000.
        int duration = minutes * 60 * 1000;
        // Any earlier timer is cancelled first, so two timers never report at the same time.
        cancelTimer();
        // Ticks every 1000 ms. Each tick passes the originally chosen minutes to formatCountdown
        // along with the time left.
        countDownTimer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the time left into whole minutes and seconds, for example 125,000 ms
                // gives minutesLeft = 2 and secondsLeft = 5.
                long minutesLeft = millisUntilFinished / (60 * 1000);
                long secondsLeft = (millisUntilFinished % (60 * 1000)) / 1000;
                String time = Common.formatCountdown(minutes, minutesLeft, secondsLeft);
                if (callback != null) {
                    callback.showCountdown(time);
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onCountdownFinished();
                }
            }
        };
        countDownTimer.start();

    }

    /** Stops a running timer, if there is one. */
    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


}

/*
 * Hosts the app's three main pages in a view pager driven by a custom bottom tab bar. Tab clicks
 * and a broadcast carrying a page code both move the pager, and the pager's page-selected callback
 * keeps the tab highlight in step. onCreate builds the views before the fragments, may schedule a
 * log upload, and calls LoginUtils_2.instance.longLogin, which loads a cache on success. onDestroy
 * releases the receiver and the audio player. The back key needs two presses within two seconds to
 * exit.
 */
package britenex.anxious;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import britenex.anxious.base.BaseActivity;
import britenex.anxious.common.LoginUtils_2;
import britenex.anxious.common.initCache;
import britenex.anxious.config.AppStr;
import britenex.anxious.fragment.NewHomeFragment;
import britenex.anxious.fragment.SleepFragment;
import britenex.anxious.fragment.UserCenter;
import britenex.anxious.fragment.home.adapter.FragmentViewPagerAdapter;
import britenex.anxious.helper.LogHelper;
import britenex.anxious.utils.Common;
import britenex.anxious.view.ScrollStateViewPager;

import com.britenex.music.AudioPlayerManage;
import com.example.common.LogUtils;
import com.example.common.utils.ToastyUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Action string the soundReceiver is registered for; its intents carry an int extra under
     * AppStr.SKIP_PAGE that chooses the tab to open.
     */
    public static final String ACTION_SOUND_CONTROL = "android.SoundTotal.control";
    public static final String TAG = "MainActivity";
    private ScrollStateViewPager viewPager;
    LinearLayout userTab;
    LinearLayout sleepTab;
    LinearLayout homeTab;
    LinearLayout tabBar;
    ImageView homeIcon;
    TextView homeLabel;
    ImageView sleepIcon;
    TextView sleepLabel;
    ImageView userIcon;
    TextView userLabel;
    BroadcastReceiver soundReceiver;//广播监听是否从外部跳转过来的
    /**
     * Time in milliseconds of the last back press that only showed the exit hint. Starting at 0
     * means the first press always shows the hint.
     */
    private long lastBackPress = 0;
    private Handler handler = new Handler();
    private Runnable pushRunnable;

    /**
     * The order of this list fixes the page indexes used by onClick and setBottomPosition: 0 home,
     * 1 sleep, 2 user center.
     */
    private void initFragments() {
        List<Fragment> list = new ArrayList<>();
        list.add(new NewHomeFragment());


        list.add(new SleepFragment());

        list.add(new UserCenter());
        FragmentViewPagerAdapter fragmentPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), list);
        viewPager.setScrollState(false);
        // With three pages, a limit of two off-screen pages means no page is destroyed when
        // switching tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(fragmentPagerAdapter);
    }

    public void initViews() {
        viewPager = findViewById(R.id.fj);
        userTab = findViewById(R.id.Zc);
        sleepTab = findViewById(R.id.Xc);
        homeTab = findViewById(R.id.Yc);
        userTab.setOnClickListener(this);
        sleepTab.setOnClickListener(this);
        homeTab.setOnClickListener(this);
        tabBar = findViewById(R.id.Wc);
        homeIcon = findViewById(R.id.Tc);
        homeLabel = findViewById(R.id.bd);
        sleepIcon = findViewById(R.id.Uc);
        sleepLabel = findViewById(R.id.cd);
        userIcon = findViewById(R.id.Vc);
        userLabel = findViewById(R.id.dd);
        tabBar.bringToFront();
        //注册跳转页面的接受者
        soundReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra reads as 0 and is ignored. Code 1 clicks the sleep tab, so
                // onClick moves to page 1; code 2 clicks the home tab, moving to page 0; any other
                // value does nothing.
                int type = intent.getIntExtra(AppStr.SKIP_PAGE, 0);
                if (type != 0) {
                    switch (type) {
                        case 1:
                            Log.d("banner", "跳转到小梦助手" + type);
                            sleepTab.performClick();
                            break;
                        case 2:
                            Log.d("banner", "跳转放松" + type);
                            homeTab.performClick();
                            break;
                    }
                }
            }
        };
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setBottomPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // No adapter is attached until initFragments runs, so the home tab highlight is set
        // directly here rather than through onPageSelected.
        viewPager.setCurrentItem(0, false);
        setBottomPosition(0);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SOUND_CONTROL);
        registerReceiver(soundReceiver, intentFilter);
    }

    /**
     * Selects exactly one tab for pos 0 to 2; for example, pos 1 selects only sleepTab. Any other
     * value leaves every tab unselected.
     */
    public void setBottomPosition(int pos) {
        LogUtils.debug(TAG, "setBottomPosition:" + pos);
        homeTab.setSelected(pos == 0);
        sleepTab.setSelected(pos == 1);
        userTab.setSelected(pos == 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Yc:
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.Xc:
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.Zc:
                viewPager.setCurrentItem(2, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate start");
        setContentView(R.layout.L);
        // initViews must run first, because initFragments uses the viewPager it looks up and would
        // otherwise hit a null reference.
        initViews();
        initFragments();
        if (LogHelper.isLogTimeChanged()) {
            LogUtils.error(TAG, "isCanPush");
            pushRunnable = new Runnable() {
                @Override
                public void run() {
                    LogUtils.error(TAG, "run");
                    LogHelper.uploadLogs();
                }
            };
            // 1000 * 1L gives a one-second delay before uploading logs, and the upload is
            // scheduled only when LogHelper reports a changed log time.
            handler.postDelayed(pushRunnable, 1000 * 1L);
        }
        Common.setup(this, false);
        // When the result's string form is "success", the cache is loaded with the arguments 101
        // and 1, and its callback returns true only if that result is also "success". Any other
        // login result is only logged.
        LoginUtils_2.instance.longLogin(getApplicationContext(), result -> {
            if (result.toString().equals("success")) {
                Log.d("login", "长登成功");
                initCache.instance.load(getApplicationContext(), 101, 1, cacheResult -> {
                    if (cacheResult.toString().equals("success")) {
                        return true;
                    } else {
                        return false;
                    }
                });
            } else {
                Log.d("login", "长登失败" + result.toString());
            }
        }, 1);

        LogUtils.debug(TAG, "onCreate end");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MobclickAgent.onKillProcess(this);
        // The null check and the reset keep unregisterReceiver from being called twice, which
        // would throw IllegalArgumentException.
        if (soundReceiver != null) {
            unregisterReceiver(soundReceiver);
            soundReceiver = null;

        }
        AudioPlayerManage.getInstance(this).release();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        long currentTime = System.currentTimeMillis();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Example: a press at 10000 ms shows the hint and stores 10000. A press at 11500
                // ms is 1500 ms later and exits, while one at 12500 ms shows the hint again and
                // restarts the window.
                if (currentTime - lastBackPress < 2000) { // 判断还回建是否2次
                    MobclickAgent.onKillProcess(this);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "再按一次返回键退出", Toast.LENGTH_SHORT).show();
                    lastBackPress = System.currentTimeMillis();
                }
                // Back is consumed in both branches, so the default back handling never runs for
                // this key.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the toast so that each interruption is reported only once.
        if (AudioPlayerManage.getInstance(this).isInterrupted()) {
            AudioPlayerManage.getInstance(this).setInterrupted(false);
            ToastyUtil.showInfo(this, "上次播放被系统中断，可手动恢复");
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Overwriting the support library's saved fragment state with null leaves nothing to
        // restore. A recreated activity therefore gets fresh fragments from initFragments.
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
    }

}

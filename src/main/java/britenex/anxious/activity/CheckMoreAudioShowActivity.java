/*
 * Shows the meditation course list in a ViewPager built by setupPager, after any audio in the
 * shared player is paused. onCreate sets the layout, title and title bar colour. initViews must
 * run before setupPager, because setupPager uses the viewPager that initViews finds.
 */
package britenex.anxious.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import britenex.anxious.R;
import britenex.anxious.adapter.SoundFragmentAdapter4;
import britenex.anxious.base.BaseActivity;
import britenex.anxious.fragment.NewTabFragment;
import britenex.anxious.utils.Common;

import com.britenex.music.AudioPlayerManage;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 冥想内容界面
 */
public class CheckMoreAudioShowActivity extends BaseActivity {
    SoundFragmentAdapter4 pagerAdapter;

    MagicIndicator indicator;
    ViewPager viewPager;
    private          ArrayList<Fragment> fragments  = new ArrayList<>();

    public void setupPager() {
        AudioPlayerManage.getInstance(getApplicationContext()).pause();
        // The pager holds a single NewTabFragment created with index 0, and the page change
        // listener is empty, so paging triggers nothing here.
        fragments.add(NewTabFragment.newInstance(0));
        pagerAdapter = new SoundFragmentAdapter4(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps up to two pages on each side of the current one alive; with a single fragment this
        // has no visible effect.
        viewPager.setOffscreenPageLimit(2);
    }

    public void initViews() {
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_more_audio_show);
        setTitleText("正念冥想放松课程");
        setTitleBarBackground(R.color.meditation_title_bar);
        Common.initWindow(CheckMoreAudioShowActivity.this);
        initViews();
        setupPager();
    }
}

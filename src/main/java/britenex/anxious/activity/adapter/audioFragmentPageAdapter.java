/*
 * Feeds a ViewPager with a caller-supplied list of fragments and titles each page from a fixed
 * two-entry array, so at most two pages can be titled.
 */
package britenex.anxious.activity.adapter;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class audioFragmentPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    /**
     * Titles are read by page position, so the fragment list must follow this order; a position of
     * 2 or more would run past the array.
     */
    private String[] titles = new String[]{"舒眠课程","放松音乐"};
    Context context;
    public audioFragmentPageAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        Log.d("PageTitle",position+"");
        return titles[position];
    }
    /**
     * Uses the behavior flag that lets only the page on screen reach the resumed state. The list
     * and context are stored as given.
     */
    public audioFragmentPageAdapter(Context context, @NonNull FragmentManager fm, List<Fragment> fragments) {
        this(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments=fragments;
        this.context=context;
    }

}

/*
 * Serves a fixed list of fragments to a ViewPager by position; the size of that list is the page
 * count. Page titles are optional and are added through addTitles or addTitle. Any position
 * without a title falls back to the FragmentPagerAdapter default.
 */
package britenex.anxious.fragment.home.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles = new ArrayList<>();
    private FragmentManager fragmentManager;

    public FragmentViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        fragments = fragmentList;
        fragmentManager = fm;
    }

    public void addTitles(List<String> titles) {
        this.titles.addAll(titles);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are matched by index. For example, with two titles added, position 2 uses the
        // fallback.
        if (titles != null && titles.size() > position) {
            return titles.get(position);
        } else {
            return super.getPageTitle(position);
        }
    }

    public void addTitle(String title) {
        this.titles.add(title);
    }
}

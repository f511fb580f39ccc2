/*
 * Pages a fixed list of fragments in a ViewPager through FragmentPagerAdapter. destroyItem does
 * nothing, so pages that leave the window stay attached to the FragmentManager. getItemPosition
 * returns POSITION_NONE, so each notifyDataSetChanged makes the pager treat every page as changed.
 * clearFragments removes the attached fragments by rebuilding the tags they were added under.
 */
package britenex.anxious.adapter;

import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * Fragment分页Adapter适配器
 */

public class SoundFragmentAdapter4 extends FragmentPagerAdapter {
    private FragmentManager fragmentManager ;
    private List<Fragment> fragments;
    private FragmentTransaction transaction;
    public SoundFragmentAdapter4(@NonNull FragmentManager fm,List<Fragment> fragments) {
        super(fm);
        fragmentManager = fm;
        this.fragments = fragments;
    }

    /**
     * Rebuilds the "android:switcher:<viewId>:<itemId>" tag FragmentPagerAdapter gives its
     * fragments, e.g. pager id 42 and item 0 give "android:switcher:42:0".
     */
    private static String makeViewPagerTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        //不销毁页面，Fragment由clearFragments统一移除
    }
    /**
     * container must be the pager these fragments were added to, or the rebuilt tags match
     * nothing. Each call commits a transaction of its own, as a committed one can't be reused.
     */
    public void clearFragments(ViewGroup container){
        transaction=fragmentManager.beginTransaction();
        for (int i=0;i< fragments.size();i++){
            // getItemId is not overridden, so the id is the position itself.
            long id=getItemId(i);
            String tag=makeViewPagerTag(container.getId(),id);
            Fragment fragment=fragmentManager.findFragmentByTag(tag);
            if (fragment!= null){
                Log.d("myViewPager","移除"+id);
                transaction.remove(fragment);
            }
        }
        // commit is asynchronous, so the fragments are still findable until the FragmentManager
        // runs the transaction.
        transaction.commit();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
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
}

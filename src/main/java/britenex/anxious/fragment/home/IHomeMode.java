/*
 * Lifecycle contract for a home-screen section: binding views, loading and refreshing data, and
 * cleaning up listeners when the fragment is destroyed.
 */
package britenex.anxious.fragment.home;

import android.view.View;

public interface IHomeMode {
    /**
     * 绑定视图（如 findViewById）
     */
    void bindViews(View parentView);


    /**
     * 刷新
     */
    void refresh();

    /**
     * 加载
     */
    void loadData();


    /**
     * Fragment 销毁，在此处移除监听器
     */
    void onDestroy();
}

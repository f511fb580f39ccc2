/*
 * Bottom sheet that pairs a now-playing bar with tabbed pages of white-noise sounds. In onCreate
 * it attaches a listener to the shared white-noise list and a forever-observer to the play state
 * of the AudioPlayerManage singleton, so the name text, playing icon and play button follow the
 * player. dismiss() detaches both and then notifies OnMineDismissListener. Tabs arrive later:
 * loadTabs requests the tab list, and its success callback builds one WhiteNoiseFragment per tab
 * into the pager, using the FragmentManager passed to the constructor. Locked tabs stop guests and
 * send them to login.
 */
package britenex.anxious.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import britenex.anxious.R;
import britenex.anxious.activity.LoginActivity;
import britenex.anxious.async.RestHelper;
import britenex.anxious.bean.WhiteNoiseTabBean;
import britenex.anxious.config.AppStr;
import britenex.anxious.entity.TabEntity;
import britenex.anxious.fragment.WhiteNoiseFragment;
import britenex.anxious.fragment.home.adapter.FragmentViewPagerAdapter;
import britenex.anxious.helper.UserProfileHelper;
import britenex.anxious.view.ScrollStateViewPager;

import com.alibaba.fastjson.JSON;
import com.britenex.music.AudioPlayerManage;
import com.example.common.CustomArrayList;
import com.example.common.bean.WhiteNoiseDataBean;
import com.example.common.networking.callback.ISuccess;
import com.example.common.utils.ScreenUtils;
import com.example.common.utils.ToastyUtil;
import com.flyco.tablayout.CurtomSlidingTabLayout;
import com.flyco.tablayout.listener.MyCustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class BedtimeDialog extends Dialog {

    private OnMineDismissListener dismissListener;

    CurtomSlidingTabLayout tabLayout;
    ScrollStateViewPager viewPager;

    /**
     * 容器布局
     */
    LinearLayout containerLayout;

    /**
     * Supplied by the host and used only to back the pager adapter.
     */
    private FragmentManager fragmentManager;
    private TextView nameText;
    /**
     * Kept in fields so dismiss() removes exactly the listener and observer instances added in
     * onCreate.
     */
    private CustomArrayList.OnDataChangeListener dataListener;
    private Observer<Boolean> playStateObserver;

    public BedtimeDialog(@NonNull Context context, FragmentManager fragmentManager) {
        super(context, R.style.De);
        this.fragmentManager = fragmentManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.aa, null);
        setContentView(view);
        tabLayout = view.findViewById(R.id.Ps);
        viewPager = view.findViewById(R.id.Rs);
        containerLayout = view.findViewById(R.id.Qs);
        View closeButton = view.findViewById(R.id.Ms);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        nameText = view.findViewById(R.id.we);
        View playingIcon = view.findViewById(R.id.Os);
        View playButton = view.findViewById(R.id.go);
        // clearAll hides the icon and stops playback. Add and remove follow one rule: a non-empty
        // list shows the player's names and the icon, and an empty list stops playback and hides
        // the icon.
        dataListener = new CustomArrayList.OnDataChangeListener<WhiteNoiseDataBean>() {
            @Override
            public void clearAll() {
                AudioPlayerManage playerManage = AudioPlayerManage.getInstance(getContext());
                playingIcon.setVisibility(View.GONE);
                playerManage.stop();
            }

            @Override
            public void onItemAdded(CustomArrayList<WhiteNoiseDataBean> list, WhiteNoiseDataBean item) {
                AudioPlayerManage playerManage = AudioPlayerManage.getInstance(getContext());
                if(list!=null&&list.size()>0){
                    nameText.setText(playerManage.getPlayingNames());
                    playingIcon.setVisibility(View.VISIBLE);
                }else {
                    playerManage.stop();
                    playingIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemRemoved(CustomArrayList<WhiteNoiseDataBean> list, WhiteNoiseDataBean item) {
                AudioPlayerManage playerManage = AudioPlayerManage.getInstance(getContext());
                if(list!=null&&list.size()>0){
                    nameText.setText(playerManage.getPlayingNames());
                    playingIcon.setVisibility(View.VISIBLE);
                }else {
                    playerManage.stop();
                    playingIcon.setVisibility(View.GONE);
                }
            }
        };
        AudioPlayerManage.getInstance(getContext()).getWhiteNoiseList().addOnDataChangeListener(dataListener);

        AudioPlayerManage playerManage = AudioPlayerManage.getInstance(getContext());
        // Unboxed at once, so a play state with no value makes onCreate throw
        // NullPointerException.
        boolean isPlay = playerManage.getPlayState().getValue();
        int playingCount = playerManage.getPlayingCount();
        // When nothing is playing, the name, icon and button keep their layout defaults until a
        // list or play-state change arrives.
        if(playingCount>0){
            nameText.setText(playerManage.getPlayingNames());
            playingIcon.setVisibility(View.VISIBLE);
            // The selected state of playButton mirrors whether audio is playing.
            playButton.setSelected(isPlay);
        }
        // observeForever also calls onChanged right away with any current value, so the button
        // state is set even when nothing is playing.
        AudioPlayerManage.getInstance(getContext()).getPlayState().observeForever(playStateObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isPlay) {
                playButton.setSelected(isPlay);
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlayerManage playerManage = AudioPlayerManage.getInstance(getContext());
                // The play state must already hold a value, because it is unboxed here.
                boolean isPlay = playerManage.getPlayState().getValue();
                if(isPlay) {
                    playerManage.pause();
                } else {
                    playerManage.resume();
                }
            }
        });
        // Tabs come only through the request callback, so the pager has no adapter until the
        // request succeeds.
        loadTabs();
        setCanceledOnTouchOutside(true);
        setCancelable(true);


    }

    /**
     * setCancelable(true) allows back, outside taps and the close icon. All of these pass through
     * here, so the playlist and play-state listeners are removed on every path and no longer touch
     * this dialog's views. An override rather than an OnDismissListener, because a hosting
     * DialogFragment sets its own OnDismissListener.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        AudioPlayerManage.getInstance(getContext()).getWhiteNoiseList().removeOnDataChangeListener(dataListener);
        AudioPlayerManage.getInstance(getContext()).getPlayState().removeObserver(playStateObserver);
        if (dismissListener != null) {
            dismissListener.onDismissed(BedtimeDialog.this);
        }
    }

    public void loadTabs() {
        // Only a success handler is passed, so nothing here reacts to a failed request.
        RestHelper.request("query_relax_white_noise_type", null, new ISuccess() {
            @Override
            public void onSuccess(String response) {
                // The response is parsed as a JSON array of WhiteNoiseTabBean, and each element
                // becomes one tab in array order.
                List<WhiteNoiseTabBean> list = JSON.parseArray(response, WhiteNoiseTabBean.class);
                setupTabs(list);
            }
        });
    }

    /**
     * Requires a non-null list, because the for-each throws NullPointerException on null. An empty
     * list gives a pager with no pages.
     */
    private void setupTabs(List<WhiteNoiseTabBean> list) {
        List<Fragment> fragments = new ArrayList<>();
        final ArrayList<MyCustomTabEntity> tabEntities = new ArrayList<>();
        for (WhiteNoiseTabBean noiseTabBean : list) {
            WhiteNoiseFragment fragment = new WhiteNoiseFragment();
            Bundle args = new Bundle();
            // Each page receives its own tab bean as a Serializable under the key "data".
            args.putSerializable("data", noiseTabBean);
            fragment.setArguments(args);
            fragments.add(fragment);
            // Tab entities are added in the same order as the fragments, so one position indexes
            // both tabEntities and the pager.
            tabEntities.add(new TabEntity(noiseTabBean.getSubName(), noiseTabBean.getLock(), R.mipmap.fa));
        }
        viewPager.setAdapter(new FragmentViewPagerAdapter(fragmentManager, fragments));
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);
        // Login status is read only here, so logging in later does not change it unless setupTabs
        // runs again.
        viewPager.setScrollState(UserProfileHelper.isLoggedIn());
        tabLayout.setViewPager(viewPager, tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                MyCustomTabEntity entity = tabEntities.get(position);
                // A tab whose entity shows an icon is locked. Guests are sent to login with
                // EXTRA_LOGIN_SOURCE 1 and stay on the current page; logged-in users open it.
                if (entity.isShowIcon()) {
                    if (!UserProfileHelper.isLoggedIn()) {
                        ToastyUtil.showToast(getContext(), "请登录");
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        intent.putExtra(AppStr.EXTRA_LOGIN_SOURCE, 1);
                        getContext().startActivity(intent);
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

    /**
     * The callback fires on dismiss(), after both player listeners have been removed.
     */
    public void setDismissListener(OnMineDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void show() {
        super.show();
        /*底部*/
        Window window = getWindow();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Full screen width in pixels and content height, anchored to the bottom edge.
        lp.width = ScreenUtils.getScreenWidth(getContext());
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        getWindow().setAttributes(lp);
    }

    /**
     * Receives the dialog that was just dismissed.
     */
    public interface OnMineDismissListener {
        void onDismissed(Dialog dialog);
    }
}

/*
 * Shows the user-center page: a header with the signed-in user's nickname, description and avatar,
 * an invite banner, and a three-column grid filled by MineAdapter. onCreateView inflates the
 * layout, wires clicks and fills the header through initViews, then sets up the grid and requests
 * the reply total. The header is refilled from UserProfileHelper on each resume, and also when the
 * pager marks the page visible after its view exists. The reply total is requested again on each
 * resume and is published on the default EventBus rather than bound here. Activity results that
 * reach this fragment are forwarded to the Umeng share SDK.
 */
package britenex.anxious.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.BaseFragment;
import britenex.anxious.R;
import britenex.anxious.activity.InviteFriendsActivity;
import britenex.anxious.activity.LoginActivity;
import britenex.anxious.activity.UserDetailShowActivity;
import britenex.anxious.adapter.MineAdapter;
import britenex.anxious.async.RestHelper;
import britenex.anxious.common.ImageLoadUtils;
import britenex.anxious.config.AppStr;
import britenex.anxious.entity.UserProfile;
import britenex.anxious.helper.UserProfileHelper;
import britenex.anxious.utils.Common;

import com.bumptech.glide.Glide;
import com.example.common.LogUtils;
import com.example.common.networking.callback.ISuccess;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UserCenter extends BaseFragment {
    private static final String TAG = "UserCenter";
    TextView nickNameText;
    ImageView faceImageView;
    ConstraintLayout profileLayout;
    private RecyclerView recyclerView;
    private TextView userDescText;
    NestedScrollView scrollView;

    /**
     * Must run before refreshUserInfo, which writes into the view fields assigned here;
     * onCreateView calls it first, and it ends by filling the header at once.
     */
    public void initViews(View view){
        nickNameText = view.findViewById(R.id.tv_nick_name);
        faceImageView = view.findViewById(R.id.iv_face);
        profileLayout = view.findViewById(R.id.cl_profile);
        userDescText = view.findViewById(R.id.tv_user_desc);
        scrollView = view.findViewById(R.id.scroll_view);
        ImageView inviteFriendsImage = view.findViewById(R.id.iv_invite_friends);
        // Glide is tied to this fragment's lifecycle here, so the banner load is dropped when the
        // fragment goes away.
        Glide.with(this).load("https://img2.media.example/sleep_ssmain/angst/invite_friends.png").into(inviteFriendsImage);
        // The banner opens InviteFriendsActivity with no extras, whether or not the user is logged
        // in.
        inviteFriendsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), InviteFriendsActivity.class);
                startActivity(intent);
            }
        });
        // Logged-in users open their profile detail. Others go to login with EXTRA_LOGIN_SOURCE
        // set to 1.
        profileLayout.setOnClickListener(v -> {

            if (UserProfileHelper.isLoggedIn()) {
                Intent intent = new Intent(getActivity(), UserDetailShowActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.putExtra(AppStr.EXTRA_LOGIN_SOURCE, 1);
                startActivity(intent);
            }
        });
        refreshUserInfo();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Umeng share SDK finishes its share and authorization callbacks from activity
        // results, so results delivered here are passed on to it with the host activity.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the view is not attached here and the root's XML layout
        // params are not resolved against the container; the fragment manager attaches the
        // returned view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user_center, null);
        initViews(view);
        recyclerView = view.findViewById(R.id.rv_mine);
        // Three columns with the default span of one cell per item.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(new MineAdapter(getContext()));
        // Runs on every view creation; onResume requests the total again, so a first show sends
        // two requests when logged in.
        loadTotalReplies();
        return view;
    }

    /**
     * Publishes the user's total reply count as an Integer on the default EventBus. Logged-out
     * users get 0 posted at once and no request is sent. Logged-in users trigger
     * query_user_total_replys with an empty parameter map.
     */
    private void loadTotalReplies() {
        if (UserProfileHelper.isLoggedIn()) {
            Map map = new HashMap<>();
            RestHelper.request("query_user_total_replys", map, new ISuccess() {
                @Override
                public void onSuccess(String response) {
                    LogUtils.debug(TAG, "response" + response);
                    // The response body must be a bare decimal integer such as "12";
                    // Integer.parseInt throws NumberFormatException for anything else, and then
                    // nothing is posted.
                    EventBus.getDefault().post(Integer.parseInt(response));
                }
            });
        } else {
            EventBus.getDefault().post(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * Fills the header from the cached profile. Logged in with a profile gives nickname, a visible
     * description and the avatar. Logged in with no cached profile only logs, leaving whatever the
     * header showed before. Logged out gives the not-logged-in text, a hidden description and the
     * default avatar.
     */
    private void refreshUserInfo() {
        if(UserProfileHelper.isLoggedIn()) {
            UserProfile userProfile = UserProfileHelper.getInstance().getUserProfile();
            if (userProfile != null) {
                Log.d("login", "227 Nick_name is " + userProfile.getNickName());
                Log.d("login", "228 Face_img is " + userProfile.getFaceImg());
                nickNameText.setText(userProfile.getNickName());
                userDescText.setVisibility(View.VISIBLE);
                userDescText.setText(userProfile.getUserDesc());
                ImageLoadUtils.loadImage(getActivity(), userProfile.getFaceImg(), faceImageView);
            }else {
                Log.d("login", "230 UserData is " + userProfile);
            }
        }else {
            Log.d("login", "onResumefalse");
            // getResources needs the fragment to be attached, so the text change is skipped when
            // it is not; the avatar load below still runs.
            if (isAdded()) {
                nickNameText.setText(getResources().getString(R.string.not_logged_in));
                userDescText.setVisibility(View.GONE);
            }
            ImageLoadUtils.loadImageRes(getActivity(), R.mipmap.default_image, faceImageView);
        }
    }

    @Override
    public void onResume() {
        // Refreshes both the header and the reply total each time, so returning from LoginActivity
        // or UserDetailShowActivity shows current data.
        super.onResume();
        refreshUserInfo();
        loadTotalReplies();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                FragmentActivity activity = getActivity();
                // The hint can arrive before the fragment is attached, when getActivity returns
                // null.
                if (activity != null) {
                    Common.setStatusBarLightMode(activity, true);
                }
            }
            // The pager can mark this page visible before its view exists; onCreateView then
            // fills the header.
            if (getView() != null) {
                refreshUserInfo();
            }
        }
    }
}

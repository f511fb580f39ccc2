/*
 * Lazily created singleton that holds the logged-in user's profile in memory and saves it as JSON
 * under USER_INFO_KEY with SpUtils; token and sid are kept separately in PreferencesUtil. A
 * non-null profile is what counts as logged in, and getUserProfile loads it from storage on
 * demand. updateUserProfile either logs in (first profile, state listeners get true) or replaces
 * the current profile (info listeners notified), then saves it again. logout clears token, sid and
 * the stored profile before telling state listeners false.
 */
package britenex.anxious.helper;

import android.content.Context;

import britenex.anxious.MainApplication;
import britenex.anxious.common.PreferencesUtil;
import britenex.anxious.common.TextUtils;
import britenex.anxious.entity.UserProfile;

import com.alibaba.fastjson.JSON;
import com.example.common.LogUtils;
import com.example.common.SpUtils;
import com.example.common.utils.CollationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息的存储和管理
 */
public class UserProfileHelper {
    public static final String TAG = "UserProfileHelper";
    private UserProfile userProfile;
    public static final String USER_INFO_KEY = "user_info_key";
    private List<OnLoginStateChange> loginStateListeners;
    private List<OnLoginInfoChange> loginInfoListeners;
    private static UserProfileHelper instance;
    private Context context = MainApplication.getAppContext();

    private UserProfileHelper() {
    }

    public static UserProfileHelper getInstance() {
        if (instance == null) {
            synchronized (UserProfileHelper.class) {
                if (instance == null) {
                    instance = new UserProfileHelper();
                }
            }
        }
        return instance;
    }

    //是否已登录
    public static boolean isLoggedIn() {
        // May trigger a load from storage through getUserProfile.
        return UserProfileHelper.getInstance().getUserProfile() != null;
    }

    public void loadUserProfile() {
        String data = SpUtils.get(USER_INFO_KEY);
        if (!TextUtils.isEmpty(data)) {
            // Token and sid are then overwritten from PreferencesUtil, so those values in the
            // stored JSON never take effect.
            this.userProfile = JSON.parseObject(data, UserProfile.class);
            String loginLongToken = PreferencesUtil.getString(MainApplication.getAppContext(), "login_long_token");
            userProfile.setToken(loginLongToken);
            String sid = PreferencesUtil.getString(MainApplication.getAppContext(), "sid");
            userProfile.setSid(sid);
        }
    }

    //注册登录状态监听
    public void addLoginStateListener(OnLoginStateChange listener) {
        if (loginStateListeners == null) {
            loginStateListeners = new ArrayList<>();
        }
        // Duplicates are detected with equals, so a listener registered twice is notified only
        // once.
        if (!loginStateListeners.contains(listener)) {
            loginStateListeners.add(listener);
        }
    }

    //注册登录信息监听
    public void addLoginInfoListener(OnLoginInfoChange listener) {
        if (loginInfoListeners == null) {
            loginInfoListeners = new ArrayList<>();
        }
        if (!loginInfoListeners.contains(listener)) {
            loginInfoListeners.add(listener);
        }
    }

    //移除监听
    public void removeLoginStateListener(OnLoginStateChange listener) {
        // A null listener, or one removed before any registration, is ignored.
        if (listener != null && loginStateListeners != null) {
            loginStateListeners.remove(listener);
        }
    }

    //移除监听
    public void removeLoginInfoListener(OnLoginInfoChange listener) {
        if (listener != null && loginInfoListeners != null) {
            loginInfoListeners.remove(listener);
        }
    }

    //更新用户信息
    public synchronized void updateUserProfile(UserProfile userProfile) {
        if (userProfile != null) {
            // No current profile means a login: the new object is adopted and only state listeners
            // are told; info listeners are not.
            if (this.userProfile == null) {
                this.userProfile = userProfile;
                //通知登录状态监听
                if (!CollationUtils.isEmpty(loginStateListeners)) {
                    for (OnLoginStateChange listener : loginStateListeners) {
                        listener.onLoginStateChanged(true);
                    }
                }
            } else {
                UserProfile oldProfile = this.userProfile;
                this.userProfile = userProfile;
                // The incoming object becomes current, and userId falls back to the old value when
                // the new one is null; for example, a null new id with old id 42 keeps 42. Fields
                // not handled here, such as token and sid, come from the new object as they are.
                this.userProfile.setUserId(userProfile.getUserId() != null ? userProfile.getUserId() : oldProfile.getUserId());
                // Gender falls back to the old profile's value in the same way.
                this.userProfile.setGender((userProfile.getGender() != null ? userProfile : oldProfile).getGender());
                //通知信息更新到注册的监听
                if (!CollationUtils.isEmpty(loginInfoListeners)) {
                    for (OnLoginInfoChange listener : loginInfoListeners) {
                        listener.onLoginInfoChanged(true, this.userProfile);
                    }
                }
            }
            // Saved after the listeners run, so they see the new profile before it reaches
            // storage.
            String loginData = JSON.toJSONString(this.userProfile);
            LogUtils.debug(TAG, "updateUserProfile:" + this.userProfile.getUserId());
            SpUtils.putString(USER_INFO_KEY, loginData);
        } else {
            // A null profile changes nothing.
            LogUtils.debug("auto_login", "null");
        }
    }

    //退出登录
    public synchronized void logout() {
        // Checks the field without loading, so this acts only when a profile is already in memory.
        if (userProfile != null) {
            // These run while the profile is still set, so they clear both the in-memory values
            // and the PreferencesUtil copies.
            setSid("");
            setToken("");
            SpUtils.remove(USER_INFO_KEY);
            this.userProfile = null;
            if (!CollationUtils.isEmpty(loginStateListeners)) {
                for (OnLoginStateChange listener : loginStateListeners) {
                    listener.onLoginStateChanged(false);
                }
            }
        }
    }

    public UserProfile getUserProfile() {
        // If storage is empty the profile stays null, and each later call tries loading again.
        if (userProfile == null) {
            loadUserProfile();
        }
        return userProfile;
    }

    public String getToken() {
        if (!isLoggedIn()) {
            return "";
        }
        return getUserProfile().getToken();
    }

    //保存用户token
    public void setToken(String token) {
        if (isLoggedIn()) {
            getUserProfile().setToken(token);
        }
        // Written even when logged out, so the next loadUserProfile picks this token up.
        PreferencesUtil.putString(MainApplication.getAppContext(), "login_long_token", token);
    }

    public String getSid() {
        if (!isLoggedIn()) {
            return "";
        }
        return getUserProfile().getSid();
    }

    //设置SID
    public void setSid(String sid) {
        if (isLoggedIn()) {
            getUserProfile().setSid(sid);
        }
        // Like the token, saved regardless of login state for the next load.
        PreferencesUtil.putString(MainApplication.getAppContext(), "sid", sid);
    }

    //登录状态更改监听器
    public interface OnLoginStateChange {
        /**
         * Receives true when updateUserProfile adopts a first profile and false on logout.
         */
        void onLoginStateChanged(boolean isLoggedIn);
    }

    //登录信息更改监听器
    public interface OnLoginInfoChange {
        /**
         * Fires only when an existing profile is replaced, and isLoggedIn is then always true.
         */
        void onLoginInfoChanged(boolean isLoggedIn, UserProfile userProfile);
    }
}

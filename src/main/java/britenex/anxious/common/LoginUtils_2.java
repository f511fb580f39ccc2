package britenex.anxious.common;

import android.content.Context;

import britenex.anxious.async.RestHelper;
import britenex.anxious.entity.UserProfile;
import britenex.anxious.helper.UserProfileHelper;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs in against the server: again with the stored long-login token (long_login), or with the
 * code of a WeChat authorization (wx_login). A success stores the profile, token and sid through
 * UserProfileHelper and answers "success"; anything else answers the reason.
 */
public class LoginUtils_2 {

    public static final LoginUtils_2 instance = new LoginUtils_2();

    /**
     * Without a stored token answers "no token". A token the server refuses logs the user out.
     * source says which screen asked (1: start) and is passed to the server as it is.
     */
    public void longLogin(Context context, ResultCallback callback, int source) {
        // The stored token; UserProfileHelper.getToken answers "" while no profile is loaded.
        String token = PreferencesUtil.getString(context, "login_long_token");
        if (TextUtils.isEmpty(token)) {
            callback.onResult("no token");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("source", source);
        login("long_login", params, callback, true);
    }

    /** Signs in with the code a WeChat authorization answered. */
    public void wxLogin(Context context, String code, ResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        login("wx_login", params, callback, false);
    }

    private void login(String api, Map<String, Object> params, ResultCallback callback, boolean logoutOnRefusal) {
        RestHelper.request(api, params, response -> {
            UserProfile profile = JSON.parseObject(response, UserProfile.class);
            UserProfileHelper helper = UserProfileHelper.getInstance();
            // Token and sid first, so listeners told of the login already send the session.
            helper.setToken(profile.getToken());
            helper.setSid(profile.getSid());
            helper.updateUserProfile(profile);
            callback.onResult("success");
        }, () -> callback.onResult("failure"), (code, msg) -> {
            if (logoutOnRefusal) {
                UserProfileHelper.getInstance().logout();
            }
            callback.onResult("error " + code + ": " + msg);
        });
    }

    public interface ResultCallback {
        void onResult(Object result);
    }
}

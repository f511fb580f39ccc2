package britenex.anxious.common;

import android.content.Context;
import android.webkit.CookieManager;

import britenex.anxious.helper.UserProfileHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The session cookie ("sid=...; token=...") kept by UserProfileHelper, for requests and for web
 * pages. Empty when logged out.
 */
public class CookieUtils {

    /** The Cookie header value; withToken adds the long-login token to the sid. */
    public static String getCookie(Context context, boolean withToken) {
        UserProfileHelper helper = UserProfileHelper.getInstance();
        String sid = helper.getSid();
        if (TextUtils.isEmpty(sid)) {
            return "";
        }
        String token = helper.getToken();
        return "sid=" + sid + (withToken && !TextUtils.isEmpty(token) ? "; token=" + token : "");
    }

    /** Headers for WebView.loadUrl. */
    public static Map<String, String> getCookieHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Cookie", getCookie(context, true));
        return headers;
    }

    /** Puts the session cookies into the WebView cookie store for url. */
    public static void setCookie(Context context, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String cookie : getCookie(context, true).split("; ")) {
            if (!cookie.isEmpty()) {
                cookieManager.setCookie(url, cookie);
            }
        }
        cookieManager.flush();
    }

    /** Removes every cookie of the WebView cookie store. */
    public static void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }
}

package britenex.anxious.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import britenex.anxious.activity.SecondWebViewActivity;
import britenex.anxious.config.AppStr;
import britenex.anxious.config.ServerUrl;
import britenex.anxious.unity.UnityPlayerActivity;

import java.util.Locale;

/**
 * Window and status bar set-up, network check, version compare, countdown text, and the
 * plan-list and game screens.
 */
public class Common {

    /** Window set-up for the main screen: see initWindow and setStatusBarLightMode. */
    public static void setup(Activity activity, boolean lightMode) {
        initWindow(activity);
        setStatusBarLightMode(activity, lightMode);
    }

    /** Every screen is laid out for portrait. */
    public static void initActivity(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Compares dotted version numbers part by part as numbers: -1 when a is older than b, 0 when
     * equal, 1 when newer. "1.0" equals "1.0.0"; a part that is not a number counts as 0.
     */
    public static int compareVersion(String a, String b) {
        String[] pa = a == null ? new String[0] : a.trim().split("\\.");
        String[] pb = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? parsePart(pa[i]) : 0;
            int vb = i < pb.length ? parsePart(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parsePart(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A transparent status bar over the window's background. */
    public static void initWindow(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /** lightMode true gives dark status bar icons for a light background, false light icons. */
    public static void setStatusBarLightMode(Activity activity, boolean lightMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (lightMode) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /** on lets the content draw behind a translucent status bar (full-bleed screens). */
    public static void setWindowFlag(Activity activity, boolean on) {
        Window window = activity.getWindow();
        if (on) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /** The sleep plan list is a web page. */
    public static void openPlanList(Context context) {
        Intent intent = new Intent(context, SecondWebViewActivity.class);
        intent.putExtra(AppStr.EXTRA_TITLE, "睡眠计划");
        intent.putExtra(AppStr.EXTRA_URL, ServerUrl.getBaseUrl() + "sleep/ssmian/sleep_plan");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the game screen with the game type (e.g. "2", the ball game). */
    public static void openGame(Context context, boolean landscape, String gameType) {
        Intent intent = new Intent(context, UnityPlayerActivity.class);
        intent.putExtra(UnityPlayerActivity.EXTRA_LANDSCAPE, landscape);
        intent.putExtra(UnityPlayerActivity.EXTRA_GAME_TYPE, gameType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The time left as "mm:ss", or "h:mm:ss" when the chosen total is an hour or more.
     * totalMinutes is the length the timer was started with.
     */
    public static String formatCountdown(int totalMinutes, long minutes, long seconds) {
        if (totalMinutes >= 60) {
            return String.format(Locale.US, "%d:%02d:%02d", minutes / 60, minutes % 60, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}

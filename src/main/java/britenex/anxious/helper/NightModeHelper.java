/*
 * Keeps the night-mode choice (night, no_night or auto) in SP with an in-memory cache and decides
 * whether night styling is on right now. setNightMode saves a new choice and posts an EventBus
 * event only when the effective night state flips. updateTimeReceiver keeps a time-tick
 * ModeTimeReceiver registered while the mode is auto and unregistered otherwise. In auto mode,
 * isNightMode asks that receiver when it exists and otherwise uses the fixed 21:00 to 06:00 window
 * of isNightTime. applyNightMode pushes a state to AppCompatDelegate, and drawNightOverlay paints
 * a color over a view.
 */
package britenex.anxious.helper;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import britenex.anxious.MainApplication;
import britenex.anxious.R;
import britenex.anxious.common.TextUtils;
import britenex.anxious.receiver.ModeTimeReceiver;
import britenex.anxious.utils.SpUtil;

import com.example.common.LogUtils;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

/**
 * 切换黑夜模式
 */
public class NightModeHelper {
    public static final String NIGHT_MODE_KEY = "night_mode_key";
    public static final String MODE_NIGHT = "night";
    public static final String MODE_NO_NIGHT = "no_night";
    public static final String MODE_AUTO = "auto";
    /**
     * An empty string means not yet loaded; getNightMode fills it on first use.
     */
    public static String currentMode = "";
    /**
     * Non-null only while registered for ACTION_TIME_TICK; updateTimeReceiver keeps that pairing.
     */
    private static ModeTimeReceiver timeReceiver;

    /**
     * 保存夜间状态
     */
    public static void setNightMode(String mode) {
        if (!getNightMode().equals(mode)) {
            // Captured before saving so a flip can be detected; switching from night to auto at
            // 23:00 keeps the state true, so nothing is posted.
            boolean wasNightMode = isNightMode();
            SpUtil.putString(NIGHT_MODE_KEY, mode);
            //保存新模式
            currentMode = mode;
            //通知后面界面更新设置
            if (wasNightMode != isNightMode()) {
                notifyNightModeChanged();
            }
        }
        // This runs even when the mode is unchanged, so the receiver always matches the current
        // mode afterward.
        updateTimeReceiver();
    }

    public static String getNightMode() {
        if (TextUtils.isEmpty(currentMode)) {
            // When nothing is stored, the default is MODE_NIGHT.
            currentMode = SpUtil.getString(NIGHT_MODE_KEY, MODE_NIGHT);
        }
        return currentMode;
    }

    //判断是否需要开启黑夜模式。如果是自动模式，判断是否是指定时间为夜
    public static boolean isNightMode() {
        switch (getNightMode()) {
            case MODE_AUTO:
                //自动模式下根据当前时间判断
                if (timeReceiver != null) {
                    return timeReceiver.getNightMode();
                } else {
                    return isNightTime();
                }
            case MODE_NIGHT:
                return true;
            // no_night and any unrecognized stored value fall through to false.
            case MODE_NO_NIGHT:
        }
        return false;
    }

    //通知用户更改了夜间模式
    public static void notifyNightModeChanged() {
        // The event is a fresh NightModeHelper with no instance state, so subscribers must call
        // isNightMode again to learn the new state.
        EventBus.getDefault().post(new NightModeHelper());
    }

    private static void updateTimeReceiver() {
        // Reads currentMode directly, so it relies on an earlier getNightMode or setNightMode; an
        // empty value counts as non-auto and unregisters the receiver.
        if (currentMode.equals(MODE_AUTO)) {
            if (timeReceiver == null) {
                timeReceiver = new ModeTimeReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_TIME_TICK);
                // Registered on the application context, so it is not tied to any single activity.
                MainApplication.getAppContext().registerReceiver(timeReceiver, filter);
            }
        } else {
            if (timeReceiver != null) {
                MainApplication.getAppContext().unregisterReceiver(timeReceiver);
                timeReceiver = null;
            }
        }
    }

    //设置APP是否为夜间模式
    public static void applyNightMode(boolean isNightMode) {
        if (isNightMode) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        //设置Receiver
        updateTimeReceiver();
    }

    //夜间时段 -21:00到第二天06:00 ，其他的就是白天
    public static boolean isNightTime() {
        //先获取当前时间
        long time = System.currentTimeMillis();
        long minTime = 0;
        long maxTime = 0;
        Calendar calendarMin = Calendar.getInstance();
        //设置最小时间
        calendarMin.set(Calendar.HOUR_OF_DAY, 6);
        calendarMin.set(Calendar.MINUTE, 0);
        calendarMin.set(Calendar.SECOND, 0);
        calendarMin.set(Calendar.MILLISECOND, 0);
        minTime = calendarMin.getTimeInMillis();
        Calendar calendarMax = Calendar.getInstance();
        //设置最大时间，21点
        calendarMax.set(Calendar.HOUR_OF_DAY, 21);
        calendarMax.set(Calendar.MINUTE, 0);
        calendarMax.set(Calendar.SECOND, 0);
        calendarMax.set(Calendar.MILLISECOND, 0);
        maxTime = calendarMax.getTimeInMillis();
        // Both bounds are exclusive and built on today's date, so exactly 06:00:00.000 and
        // 21:00:00.000 count as night, while 12:00 is day.
        boolean isDayTime = time > minTime && time < maxTime;
        LogUtils.debug("AAA", "result:" + isDayTime + "timeMillis:" + time + "_minTime:" + minTime + "_maxTime:" + maxTime);
        return !isDayTime;
    }

    //画黑夜模式
    public static void drawNightOverlay(View view, Canvas canvas) {
        Context context = view.getContext();
        // Draws only when the saved state says night and the activity's local night mode is
        // explicitly MODE_NIGHT_YES; a context that is not an AppCompatActivity never draws.
        if (isNightMode() && context instanceof AppCompatActivity && ((AppCompatActivity) context).getDelegate().getLocalNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            // SRC_OVER blends the color over whatever the view has already drawn.
            canvas.drawColor(view.getResources().getColor(R.color.gb), PorterDuff.Mode.SRC_OVER);
        }
    }
}

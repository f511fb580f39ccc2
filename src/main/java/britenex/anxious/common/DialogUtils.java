package britenex.anxious.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;

import britenex.anxious.dialog.ShareDialog;

import java.util.Locale;

public class DialogUtils {
    /** The minute choices of the sleep timer. */
    private static final int[] TIMER_MINUTES = {10, 20, 30, 60, 90};

    /**
     * A list of minute choices plus 取消定时. A choice answers (minutes, 1); 取消定时 answers (0, 0).
     */
    public static void showTimerDialog(Activity activity, TimerSelect callback) {
        String[] items = new String[TIMER_MINUTES.length + 1];
        for (int i = 0; i < TIMER_MINUTES.length; i++) {
            items[i] = TIMER_MINUTES[i] + "分钟";
        }
        items[TIMER_MINUTES.length] = "取消定时";
        new AlertDialog.Builder(activity)
                .setTitle("定时关闭")
                .setItems(items, (dialog, which) -> {
                    if (which < TIMER_MINUTES.length) {
                        callback.onTimerSelect(TIMER_MINUTES[which], 1);
                    } else {
                        callback.onTimerSelect(0, 0);
                    }
                })
                .show();
    }

    /**
     * Opens the share sheet. ShareDialog shares its own poster image, so type and url are not
     * passed on; the callback gets the type when the sheet closes.
     */
    public static void showShareDialog(Activity activity, int type, String url, ShareClose callback) {
        ShareDialog dialog = new ShareDialog(activity);
        dialog.setOnDismissListener(d -> {
            if (callback != null) {
                callback.onShareClose(type);
            }
        });
        dialog.show();
    }

    /**
     * A 24-hour time picker starting at hour:minute. The chosen time is handed to validator as
     * "HH:mm"; when it answers true the choice is dropped, otherwise callback gets it.
     */
    public static void showTimePicker(Context context, TimeCheck validator, TimeSet callback, int hour, int minute) {
        new TimePickerDialog(context, (view, hourOfDay, min) -> {
            String time = String.format(Locale.US, "%02d:%02d", hourOfDay, min);
            if (validator != null && validator.isInvalid(time)) {
                return;
            }
            callback.onTimeSet(hourOfDay, min);
        }, hour, minute, true).show();
    }

    public interface TimerSelect {
        void onTimerSelect(int minutes, int type);
    }

    public interface ShareClose {
        void onShareClose(int type);
    }

    public interface TimeCheck {
        boolean isInvalid(String time);
    }

    public interface TimeSet {
        void onTimeSet(int hour, int minute);
    }

    public interface DialogCommit {
        void onCommit(String value);
    }

    public interface DialogSelect {
        void onSelect(int index);
    }
}

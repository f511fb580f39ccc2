package com.example.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short toasts in four tints (the tint shows where the system still lets a text toast be
 * styled, before Android 11). Safe to call from any thread: the toast is posted to the main
 * thread. Empty messages and a null context are ignored.
 */
public class ToastyUtil {
    private static final int COLOR_NORMAL = Color.parseColor("#CC333333");
    private static final int COLOR_INFO = Color.parseColor("#3F51B5");
    private static final int COLOR_SUCCESS = Color.parseColor("#388E3C");
    private static final int COLOR_WARNING = Color.parseColor("#FFA900");

    public static void showToast(Context context, String msg) {
        show(context, msg, COLOR_NORMAL);
    }

    public static void showInfo(Context context, String msg) {
        show(context, msg, COLOR_INFO);
    }

    public static void showSuccess(Context context, String msg) {
        show(context, msg, COLOR_SUCCESS);
    }

    public static void showWarning(Context context, String msg) {
        show(context, msg, COLOR_WARNING);
    }

    private static void show(Context context, String msg, int color) {
        if (context == null || msg == null || msg.isEmpty()) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        Runnable r = () -> {
            Toast toast = Toast.makeText(appContext, msg, Toast.LENGTH_SHORT);
            // Before Android 11 a text toast has a view whose background can take the tint.
            View view = toast.getView();
            if (view != null && view.getBackground() != null) {
                view.getBackground().mutate().setTint(color);
                TextView text = view.findViewById(android.R.id.message);
                if (text != null) {
                    text.setTextColor(Color.WHITE);
                }
            }
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}

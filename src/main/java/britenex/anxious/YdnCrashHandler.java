package britenex.anxious;

import android.content.Context;
import android.util.Log;

import com.example.common.LogUtils;

/**
 * Logs an uncaught exception through LogUtils, then passes it on to the handler that was
 * installed before, so the system still reports the crash.
 */
public class YdnCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "YdnCrashHandler";
    private static final YdnCrashHandler INSTANCE = new YdnCrashHandler();
    private Thread.UncaughtExceptionHandler previousHandler;

    public static YdnCrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            return;
        }
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            LogUtils.error(TAG, "crash in thread " + thread.getName() + ": " + Log.getStackTraceString(throwable));
        } catch (Throwable ignored) {
            // Logging must never hide the original crash.
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}

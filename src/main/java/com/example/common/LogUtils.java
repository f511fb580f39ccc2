package com.example.common;

import android.app.Application;
import android.util.Log;

import com.example.common.global.AppGlobals;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Logcat logging that also appends every line to a log file of the day (yyyy-MM-dd.log) under
 * files/logs, the folder that LogHelper prunes and uploads. Files are written in order on one
 * background thread.
 */
public class LogUtils {
    private static final String LOG_DIR_NAME = "logs";
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "LogUtils-writer");
        t.setDaemon(true);
        return t;
    });

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        writeToFile("D", tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        writeToFile("E", tag, msg);
    }

    /**
     * The log folder, ending without a separator. Created on demand; empty before the
     * application exists.
     */
    public static String getInfoDir() {
        Application app = AppGlobals.getApplication();
        if (app == null) {
            return "";
        }
        File dir = new File(app.getFilesDir(), LOG_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The caller's stack, without the frames of this class and of Thread, one frame a line,
     * at most 10 frames.
     */
    public static String getShortStackTrace() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (StackTraceElement element : stack) {
            String cls = element.getClassName();
            if (cls.equals(Thread.class.getName()) || cls.equals(LogUtils.class.getName())) {
                continue;
            }
            if (count > 0) {
                sb.append('\n');
            }
            sb.append(element.toString());
            if (++count >= 10) {
                break;
            }
        }
        return sb.toString();
    }

    private static void writeToFile(String level, String tag, String msg) {
        final Date now = new Date();
        final String line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now)
                + " " + level + "/" + tag + ": " + msg + "\n";
        WRITER.execute(() -> {
            String dirPath = getInfoDir();
            if (dirPath.isEmpty()) {
                return;
            }
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
            try (Writer writer = new FileWriter(new File(dirPath, day + ".log"), true)) {
                writer.write(line);
            } catch (IOException e) {
                Log.e("LogUtils", "cannot write log file", e);
            }
        });
    }
}

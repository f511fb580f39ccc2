/*
 * Trims and uploads the log files in the LogUtils info directory. deleteExpiredLogs removes files
 * older than five days, then walks the rest from newest to oldest and deletes files once their
 * running size passes a budget of 500. uploadLogs stamps today's day-of-year in SP, prunes the
 * directory, then runs an UpdateFileTask on it through ThreadUtils. isLogTimeChanged compares that
 * stamp with today to tell whether an upload is still due.
 */
package britenex.anxious.helper;

import britenex.anxious.task.UpdateFileTask;
import britenex.anxious.utils.SpUtil;
import britenex.anxious.utils.ThreadUtils;

import com.example.common.LogUtils;
import com.example.common.utils.FileSizeUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;

public class LogHelper {
    public static final String TAG = "LogHelper";
    public static final String LOG_TIME_KEY="log_time_key";
    public static void deleteExpiredLogs() {
        final File dir = new File(LogUtils.getInfoDir());
        if (dir.exists()) {
            final File[] files = dir.listFiles();
            // Sorted newest first, so over the size budget the oldest logs go.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return Long.compare(o2.lastModified(), o1.lastModified());
                }
            });
            double size = 0;
            for (File file : files) {
                //超过五天的直接删除
                if (System.currentTimeMillis() - file.lastModified() > 5 * 24 * 3600 * 1000) {
                    if (file.exists()) {
                        file.delete();
                    }
                } else {
                    double fileSize = FileSizeUtils.getFileSize(file.getAbsolutePath(), 3);
                    size += fileSize;
                    // The running total also counts files already deleted, so once it passes 500,
                    // this file and every older one go; with sizes 300, 150 and 100, the first two
                    // stay and the third is deleted.
                    if (size > 500) {
                        file.delete();
                    }
                }
            }
        }
    }
    public static boolean isLogTimeChanged(){
        // Only the day of year is stored, so the same date a year later reads as unchanged; the
        // default 0 never matches a real day, so it reads as changed.
        return  SpUtil.getInt(LOG_TIME_KEY,0)!=Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }
    public static void uploadLogs(){
        //在SP中保存上传Log的日期
        SpUtil.putInt(LOG_TIME_KEY, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        // The stamp is written before this check, so a missing directory still counts as uploaded
        // today.
        File dir = new File(LogUtils.getInfoDir());
        if (dir.exists()) {
            deleteExpiredLogs();
            UpdateFileTask updateFileTask = new UpdateFileTask();
            updateFileTask.setFile(dir);
            ThreadUtils.execute(updateFileTask);
        }
    }
}

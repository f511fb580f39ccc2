package britenex.anxious.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared background executor for small jobs such as the log upload.
 */
public class ThreadUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}

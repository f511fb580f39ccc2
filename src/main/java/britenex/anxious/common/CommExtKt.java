/*
 * Formats play durations as zero-padded minutes and seconds.
 */
package britenex.anxious.common;

import java.util.Locale;

public class CommExtKt {

    /** Milliseconds as "mm:ss", e.g. 125000 gives "02:05". */
    public static String formatTime(long ms) {
        long seconds = Math.max(ms, 0) / 1000;
        // Minutes are not capped at 59: 3700000 gives "61:40".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}

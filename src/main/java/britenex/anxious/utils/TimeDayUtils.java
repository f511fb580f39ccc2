/*
 * Builds once, when the class loads, a read-only list of the hundred two-digit strings, so callers
 * look a number up by index instead of formatting it.
 */
package britenex.anxious.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class TimeDayUtils {
    /** "00", "01", … "99": index i holds i in two digits. */
    public static final List<String> twoDigits;

    static {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            list.add(String.format(Locale.US, "%02d", i));
        }
        twoDigits = Collections.unmodifiableList(list);
    }
}

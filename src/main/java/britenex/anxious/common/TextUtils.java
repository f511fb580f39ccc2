package britenex.anxious.common;

public class TextUtils {

    /** True for null or a zero-length sequence. */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}

package britenex.anxious.rsa;

import android.util.Base64;

public class Base64Helper {

    /** Standard Base64 (line breaks and other whitespace are skipped). */
    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}

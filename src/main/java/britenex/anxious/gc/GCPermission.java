package britenex.anxious.gc;

import android.app.Activity;

import britenex.anxious.common.MPermissionUtils;

/**
 * Receives every activity's permission result (BaseActivity forwards them here) and hands it on
 * to MPermissionUtils' pending request.
 */
public class GCPermission {
    private static final GCPermission INSTANCE = new GCPermission();

    public static GCPermission getInstance() {
        return INSTANCE;
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

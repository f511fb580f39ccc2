package britenex.anxious.gc;

import android.app.Activity;
import android.content.pm.PackageManager;

import britenex.anxious.common.MPermissionUtils;
import britenex.anxious.gc.interf.GCPermissionCall;

/**
 * Receives every activity's permission result (BaseActivity forwards them here) and hands it on
 * to MPermissionUtils' pending request and to a registered GCPermissionCall.
 */
public class GCPermission {
    private static final GCPermission INSTANCE = new GCPermission();
    private GCPermissionCall permissionCall;

    public static GCPermission getInstance() {
        return INSTANCE;
    }

    /** The call that gets the next permission result, once. */
    public void setPermissionCall(GCPermissionCall call) {
        permissionCall = call;
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GCPermissionCall call = permissionCall;
        if (call != null) {
            permissionCall = null;
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            call.onPermissionResult(granted);
        }
    }
}

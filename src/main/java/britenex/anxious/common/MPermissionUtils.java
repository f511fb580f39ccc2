/*
 * Wraps runtime permission requests around one pending request code and listener, both held in
 * static fields. requestPermissions answers at once when all permissions are already granted.
 * Otherwise it stores the code and listener and asks the system. The activity must forward its
 * result to onRequestPermissionsResult, which answers the stored listener and clears it. A new
 * request replaces one still pending, so the earlier listener is never answered.
 */
package britenex.anxious.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission requests. One request is pending at a time; the activity's
 * onRequestPermissionsResult must reach {@link #onRequestPermissionsResult}.
 */
public class MPermissionUtils {
    /**
     * -1 marks that no request is pending.
     */
    private static int pendingCode = -1;
    private static OnPermissionListener pendingListener;

    /**
     * Answers at once when every permission is already granted; otherwise asks the system and
     * answers from onRequestPermissionsResult.
     */
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, OnPermissionListener listener) {
        boolean allGranted = true;
        for (String permission : permissions) {
            // An empty permissions array skips the loop, so allGranted stays true and the listener
            // is granted at once.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            listener.onPermissionGranted();
            return;
        }
        pendingCode = requestCode;
        pendingListener = listener;
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** Hands the result of the pending request to its listener, once. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes, or with nothing pending, are ignored.
        if (pendingListener == null || requestCode != pendingCode) {
            return;
        }
        OnPermissionListener listener = pendingListener;
        // Cleared before the listener runs, so a listener that starts a new request keeps that new
        // request pending.
        pendingListener = null;
        pendingCode = -1;
        // An empty result array, as from an interrupted request, counts as denied.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }

    /** Explains that a permission is missing and offers the app's settings page. */
    public static void showTipsDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("提示信息")
                .setMessage("当前应用缺少必要权限，该功能暂时无法使用。如需使用，请点击【确定】按钮前往设置中心进行权限授权。")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    // Opens this package's details page in the system settings, where permissions
                    // can be granted by hand.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);
                })
                .show();
    }

    public static void handlePermissionDenied(Activity activity) {
        showTipsDialog(activity);
    }

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }
}

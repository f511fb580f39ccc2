/*
 * Launches the system camera once the permission request made in UserDetailShowActivity succeeds,
 * and shows the tips dialog when it is denied. The photo is written to a fixed file in the
 * external cache directory. onActivityResult reads that file back under request code 10 and crops
 * it.
 */
package britenex.anxious.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import britenex.anxious.common.MPermissionUtils;

import java.io.File;

class CameraPermissionListener implements MPermissionUtils.OnPermissionListener {
    final UserDetailShowActivity activity;
    final Dialog dialog;

    CameraPermissionListener(UserDetailShowActivity userDetailShowActivity, Dialog dialog) {
        activity = userDetailShowActivity;
        this.dialog = dialog;
    }

    @Override
    public void onPermissionDenied() {
        MPermissionUtils.showTipsDialog(activity);
    }

    @Override
    public void onPermissionGranted() {
        //激活相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // When external storage is not mounted the intent carries no EXTRA_OUTPUT, so no file
        // location is given to the camera.
        if (UserDetailShowActivity.isExternalStorageMounted()) {  //第二个参数是图片保存的完整路径（注意需要加上名字）
            File file = new File(activity.getExternalCacheDir().getPath() + "/"
                    + "anxious_faceImage.jpg");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            } else {
            /*兼容android7.0 使用共享文件的形式*/
                String currentPackageName = activity.getApplicationInfo().packageName;
                String authorities = currentPackageName + ".fileprovider";
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(activity.getApplicationContext(), authorities, file));
            }
        }
        // Request code 10 must match the camera case in onActivityResult. The picker dialog is
        // closed only here, after the camera has been started.
        activity.startActivityForResult(intent, 10);
        dialog.dismiss();
    }
}

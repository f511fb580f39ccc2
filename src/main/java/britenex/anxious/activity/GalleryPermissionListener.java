/*
 * Opens the album once storage permissions are granted and shows the tips dialog when they are
 * denied. onActivityResult in UserDetailShowActivity handles the album result under
 * REQUEST_CODE_ALBUM.
 */
package britenex.anxious.activity;

import britenex.anxious.common.MPermissionUtils;
import britenex.anxious.common.SystemProgramUtils;

class GalleryPermissionListener implements MPermissionUtils.OnPermissionListener {
    final UserDetailShowActivity activity;

    GalleryPermissionListener(UserDetailShowActivity userDetailShowActivity) {
        activity = userDetailShowActivity;
    }

    @Override
    public void onPermissionDenied() {
        MPermissionUtils.showTipsDialog(activity);
    }

    @Override
    public void onPermissionGranted() {
        //激活相册activity
        SystemProgramUtils.openAlbum(activity);
    }
}

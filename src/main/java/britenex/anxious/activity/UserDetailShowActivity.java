/*
 * Shows the logged-in user's cached profile and lets the user change the avatar, nickname,
 * description, birthday and gender, log out, or open account cancellation. The labels are filled
 * from UserProfileHelper's cached profile and filled again in onResume, so changes made on other
 * screens appear on return. Gender and birthday changes update the label at once, are sent as
 * GraphQL mutations, and store the cached profile only when the server reports success. An avatar
 * change runs picker dialog, permission request, camera or album, crop, compression into a fixed
 * JPEG file, Base64 encoding and a REST upload, and onActivityResult links these steps by request
 * code.
 */
package britenex.anxious.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import britenex.anxious.R;
import britenex.anxious.async.GqlQueryAsy;
import britenex.anxious.async.RestHelper;
import britenex.anxious.base.BaseActivity;
import britenex.anxious.common.CookieUtils;
import britenex.anxious.common.FileProviderUtils;
import britenex.anxious.common.ImageLoadUtils;
import britenex.anxious.common.MPermissionUtils;
import britenex.anxious.common.SystemProgramUtils;
import britenex.anxious.db.sleepDataDao;
import britenex.anxious.db.slumberSetDao;
import britenex.anxious.dialog.BirthdayDialog;
import britenex.anxious.dialog.GenderSelectDialog;
import britenex.anxious.entity.UserProfile;
import britenex.anxious.helper.UMengEventBuilder;
import britenex.anxious.helper.UserProfileHelper;
import britenex.anxious.http.Mutation;
import britenex.anxious.utils.Common;
import britenex.anxious.view.OnMultiClickListener;

import com.alibaba.fastjson.JSONObject;
import com.example.common.LogUtils;
import com.example.common.networking.callback.IError;
import com.example.common.networking.callback.IFailure;
import com.example.common.networking.callback.ISuccess;
import com.example.common.utils.ToastyUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UserDetailShowActivity extends BaseActivity {

    ImageView faceImage;
    ConstraintLayout nameLayout;
    TextView nameText;
    ConstraintLayout birthdayLayout;
    TextView birthdayText;
    ConstraintLayout genderLayout;
    LinearLayout logoutLayout;
    TextView genderText;
    ConstraintLayout infoLayout;
    LinearLayout descLayout;
    TextView descText;
    TextView infoText;
    TextView tipText;
    TextView labelText;
    ImageView arrowImage;
    ImageView iconImage;
    ConstraintLayout cancelAccountLayout;
    public static final String TAG = "UserDetailShowActivity";
    private static final String FACE_IMAGE_FILE_NAME = "anxious_faceImage.jpg";
    /**
     * Base64 text of the last saved avatar file, set in handleSelectedBitmap before the upload
     * thread starts.
     */
    private String faceBase64;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera, gallery or crop step returns here, so the previous avatar stays.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Album and camera results are cropped into this file, and the crop case decodes it, so
        // all three steps share one path on the external storage root.
        File file = new File(Environment.getExternalStorageDirectory().getPath()
                + "/" + FACE_IMAGE_FILE_NAME);
        switch (requestCode) {
            // 如果是直接从相册获取
            case SystemProgramUtils.REQUEST_CODE_ALBUM:
                if (data == null || data.getData() == null) {
                    return;
                }
                // The crop output goes to file, which the REQUEST_CODE_CROP case below then reads.
                SystemProgramUtils.crop(UserDetailShowActivity.this, data.getData(), file);
                break;

            /*从相机获取*/
            case 10:
                try {
                    // The photo is read from the cache file that CameraPermissionListener gave the
                    // camera, not from data, which may be null for this request.
                    File cameraFile = new File(getExternalCacheDir().getPath() +
                            "/" + FACE_IMAGE_FILE_NAME);
                    Uri tempUri = FileProviderUtils.getUriForFile(UserDetailShowActivity.this, cameraFile);
                    SystemProgramUtils.crop(UserDetailShowActivity.this, tempUri, file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            /*读取裁剪后的图片*/
            case SystemProgramUtils.REQUEST_CODE_CROP:
                try {
                    Uri tempUri = FileProviderUtils.getUriForFile(UserDetailShowActivity.this, file);
                    LogUtils.debug("picture", "当前版本: " + android.os.Build.VERSION.SDK_INT);
                    // decodeStream returns null when the file is not a readable image, and
                    // handleSelectedBitmap then does nothing.
                    handleSelectedBitmap(BitmapFactory.decodeStream(getContentResolver().openInputStream(tempUri)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * CameraPermissionListener uses this to decide whether to give the camera an output file.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Common.initWindow(this);
        setContentView(R.layout.V);

        faceImage = findViewById(R.id.Lh);
        nameLayout = findViewById(R.id.Ri);
        nameText = findViewById(R.id.Yp);
        birthdayLayout = findViewById(R.id.Pi);
        genderText = findViewById(R.id.Zp);
        genderLayout = findViewById(R.id.Si);
        logoutLayout = findViewById(R.id.Ni);
        birthdayText = findViewById(R.id.Xp);
        infoLayout = findViewById(R.id.Qi);
        descLayout = findViewById(R.id.rj);
        descText = findViewById(R.id.Lr);
        infoText = findViewById(R.id.Yk);
        tipText = findViewById(R.id.Wp);
        labelText = findViewById(R.id.Oc);
        arrowImage = findViewById(R.id.Cf);
        iconImage = findViewById(R.id.yf);
        cancelAccountLayout = findViewById(R.id.Mr);

        setTitleText(getResources().getString(R.string.D));
        setRightText(getString(R.string.Xd), 15);
        // refreshUserInfo runs here and again from onResume, so on first start the labels are
        // filled twice.
        refreshUserInfo();

        /*更换头像*/
        faceImage.setOnClickListener(v -> {
            new UMengEventBuilder()
                    .setEventId("User_Info")
                    .putParam("name", "更换头像")
                    .send();
            showAvatarPickerDialog(UserDetailShowActivity.this);
        });

        /*修改名字*/
        nameLayout.setOnClickListener(v -> {
            new UMengEventBuilder()
                    .setEventId("User_Info")
                    .putParam("name", "修改名字")
                    .send();
            // No result is expected back; onResume refills the labels from the cached profile when
            // the user returns.
            Intent intent = new Intent(UserDetailShowActivity.this, EditName.class);
            intent.putExtra("title_name_key", "修改昵称");
            startActivity(intent);
        });

        //生日
        birthdayLayout.setOnClickListener(v -> {
            new UMengEventBuilder()
                    .setEventId("User_Info")
                    .putParam("name", "修改生日")
                    .send();
            BirthdayDialog birthdayDialog = new BirthdayDialog(UserDetailShowActivity.this);
            birthdayDialog.setBirthday(UserProfileHelper.getInstance().getUserProfile().getBirthday());
            // BirthdayCommitCallback sets the label and the cached birthday at once, then sends
            // the change to the server.
            birthdayDialog.setCallback(new BirthdayCommitCallback(UserDetailShowActivity.this));
            birthdayDialog.show();
        });

        /*性别*/
        genderLayout.setOnClickListener(v -> {
            GenderSelectDialog genderDialog = new GenderSelectDialog(UserDetailShowActivity.this);
            genderDialog.setCallback(gender -> {
                new UMengEventBuilder()
                        .setEventId("User_Info")
                        .putParam("name", "修改性别")
                        .send();
                // Values other than 0 and 1 are ignored: no label change and no request. The event
                // is logged before this check.
                if (gender != 0 && gender != 1) return;

                // 1 shows 男 and 0 shows 女, the same mapping refreshUserInfo uses for stored
                // values.
                if (gender == 1) {
                    genderText.setText("男");
                } else {
                    genderText.setText("女");
                }

                // The label changes before the reply, but the cached gender is set and stored only
                // on success, so after a failure the label differs from the cache until the next
                // refresh.
                new GqlQueryAsy(getApplicationContext(), Mutation.updateGender(gender),response -> {
                    if (TextUtils.isEmpty(response)){
                        return;
                    }
                    // An answer without an update_user result (a GraphQL error) is a failure.
                    JSONObject returnJs = GqlQueryAsy.result(response, "update_user");
                    if (returnJs != null && TextUtils.isEmpty(returnJs.getString("error"))) {
                        UserProfileHelper.getInstance().getUserProfile().setGender(gender);
                        UserProfileHelper.getInstance().updateUserProfile(UserProfileHelper.getInstance().getUserProfile());
                        ToastyUtil.showToast(getApplicationContext(), "修改成功");
                    }else {
                        ToastyUtil.showToast(getApplicationContext(), "修改失败");
                    }
                });
            });
            genderDialog.show();

        });

        logoutLayout.setOnClickListener(view -> {
            new UMengEventBuilder()
                    .setEventId("User_Info")
                    .putParam("name", "退出登陆")
                    .send();
            // Local state is cleared only after the server confirms logout. On an empty response,
            // an error or an answer without a user_logout result the user stays logged in on this
            // device.
            new GqlQueryAsy(getApplicationContext(), Mutation.userLogout(),response -> {
                if (TextUtils.isEmpty(response)){
                    return;
                }
                JSONObject returnJs = GqlQueryAsy.result(response, "user_logout");
                if (returnJs != null && TextUtils.isEmpty(returnJs.getString("error"))) {
                    LogUtils.debug("AiFragmentUserDetails", "205 退出成功");
                    // Cookies are cleared first; logout() then wipes the profile and the local
                    // sleep data and closes the screen.
                    CookieUtils.clearCookies(getApplicationContext());
                    logout("已退出");
                }
            });
        });

        //简介
        findViewById(R.id.Jr).setOnClickListener(new OnMultiClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserDetailShowActivity.this, EditName.class);
                intent.putExtra("title_name_key", "修改简介");
                startActivity(intent);
            }
        }));

        //注销用户
        setRightTextListener(view -> {
            new UMengEventBuilder()
                    .setEventId("User_Info")
                    .putParam("name", "注销用户")
                    .send();
            //跳转到注销界面
            startActivity(new Intent(this, LogoutActivity.class));
        });

        setTitleBarBackground(R.color.Lf);

    }

    /**
     * Reads only the cached profile; nothing is fetched from the server here.
     */
    private void refreshUserInfo() {
        setTitleText(getResources().getString(R.string.D));

        UserProfile profile = UserProfileHelper.getInstance().getUserProfile();

        nameText.setText(profile.getNickName());
        // A missing birthday is replaced in the cached profile by today's date in yyyy-MM-dd form.
        // updateUserProfile is not called, so this value is not stored.
        if (britenex.anxious.common.TextUtils.isEmpty(profile.getBirthday())) {
            profile.setBirthday(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        }
        birthdayText.setText(profile.getBirthday());

        // Any gender other than 1, including an unset value, shows 女.
        if (profile.getGender() == 1) {
            genderText.setText("男");
        } else {
            genderText.setText("女");
        }

        descText.setText(profile.getUserDesc());

        /*加载头像*/
        ImageLoadUtils.loadImage(UserDetailShowActivity.this, profile.getFaceImg(), faceImage);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is passed to MPermissionUtils, which was given the camera or gallery listener
        // in requestPermissions.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    /**
     * 更改头像dialog
     *
     * @param mActivity
     */
    public void showAvatarPickerDialog(Context mActivity) {
        Dialog dialog = new Dialog(mActivity, R.style.Ad);
        dialog.setContentView(R.layout.Da);
        TextView tv_take_camera = dialog.findViewById(R.id.Vp);
        TextView tv_open_photo = dialog.findViewById(R.id.Qp);
        TextView tv_cancel = dialog.findViewById(R.id.Rp);

        tv_take_camera.setOnClickListener((View view) -> {
            // The camera choice asks for camera and both storage permissions and leaves the dialog
            // open; CameraPermissionListener closes it after starting the camera.
            MPermissionUtils.requestPermissions(UserDetailShowActivity.this,
                    1, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, new CameraPermissionListener(UserDetailShowActivity.this, dialog));
        });

        tv_open_photo.setOnClickListener((View view) -> {
            // The album choice closes the dialog first and needs only the storage permissions.
            // Both choices use request code 1.
            dialog.dismiss();
            MPermissionUtils.requestPermissions(UserDetailShowActivity.this,
                    1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    new GalleryPermissionListener(UserDetailShowActivity.this));
        });

        tv_cancel.setOnClickListener((View view) -> {
            dialog.dismiss();
        });
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mActivity).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, a display 1080 pixels wide gives a dialog 972 pixels wide; the cast drops
        // any fraction.
        int windowWidth = (int) (dm.widthPixels * 0.9);

        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = windowWidth; // 设置宽度
            window.setAttributes(lp);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setGravity(Gravity.BOTTOM);
            }

            // The dialog is shown only when it has a window, so with a null window nothing
            // appears.
            dialog.show();
        }
    }

    /**
     * Called from onActivityResult with the cropped bitmap; a null bitmap is ignored.
     */
    public void handleSelectedBitmap(final Bitmap smallPhoto) {
        //保存压缩后的头像; a file that could not be written is not uploaded
        if (smallPhoto != null && saveBitmap(smallPhoto)) {
            // Reads back the file saveBitmap has just written, so the upload holds the compressed
            // JPEG rather than the cropped bitmap.
            faceBase64 = encodeFileToBase64(Environment.getExternalStorageDirectory()
                    + "/" + FACE_IMAGE_FILE_NAME);
            Log.d("picture", "加密后的字符串大小-:" + "\n " + faceBase64);
            /*开启线程上传头像*/
            new Thread(() -> uploadFaceImage(faceBase64)).start();
        }
    }

    /**
     * Clears the cached login through UserProfileHelper, shows message and deletes all rows from
     * both sleep data stores. Any exception is only logged, and the screen finishes in every case.
     */
    private void logout(String message) {
        try {
            UserProfileHelper.getInstance().logout();
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            //清除所有数据
            sleepDataDao sleepdata = new sleepDataDao(getApplicationContext());
            sleepdata.deleteAll();
            slumberSetDao slumberdata = new slumberSetDao(getApplicationContext());
            slumberdata.deleteAll();

        } catch (Exception e) {
            LogUtils.debug(TAG, message + e.getMessage());
        }
        finish();
    }

    private void uploadFaceImage(final String faceBase64) {
        // Base64.DEFAULT breaks lines every 76 characters; removing the newlines leaves one
        // continuous string.
        String base64Replace = faceBase64.replaceAll("\n", "");
        // The limit is 5 * 1024 * 1024 = 5,242,880 Base64 characters, about 3,932,160 file bytes,
        // since every 3 bytes become 4 characters.
        if (base64Replace.length() > 5 * 1024 * 1024) {
            ToastyUtil.showToast(UserDetailShowActivity.this, "上传图片过大");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // The user id is taken from the cached profile, so a profile must be loaded when the
        // upload runs.
        params.put("user_id", UserProfileHelper.getInstance().getUserProfile().getUserId());
        params.put("base64", base64Replace);

        RestHelper.request("update_face_img", params, new ISuccess() {
            @Override
            public void onSuccess(String faceImgUrl) {
                ImageLoadUtils.loadImage(UserDetailShowActivity.this, faceImgUrl, faceImage);
                UserProfileHelper.getInstance().getUserProfile().setFaceImg(faceImgUrl);
                UserProfileHelper.getInstance().updateUserProfile(UserProfileHelper.getInstance().getUserProfile());
            }
        }, new IFailure() {
            @Override
            public void onFailure() {
                ToastyUtil.showToast(getApplicationContext(), "网络错误");
            }
        }, new IError() {
            @Override
            public void onError(int i, String s) {
                // A server error is sent as an analytics event with a short stack trace, and its
                // message is shown as a toast.
                new UMengEventBuilder()
                        .setEventId("Error")
                        .putParam("StackTrace", LogUtils.getShortStackTrace())
                        .putParam("edit_image_face", "1.Exception:" + s)
                        .send();
                ToastyUtil.showToast(getApplicationContext(), "" + s);
            }
        });
    }


    // Base64编码
    private String encodeFileToBase64(String filePath) {
        // readFileBytes returns null when the file cannot be read.
        byte[] bytes = readFileBytes(filePath);
        return new String(Base64.encode(bytes, Base64.DEFAULT));
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks; any exception is printed and null is
     * returned.
     */
    public byte[] readFileBytes(String filePath) {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream bos = null;
        try (FileInputStream fis = new FileInputStream(filePath)) {
            bos = new ByteArrayOutputStream();
            int len = 0;
            while (-1 != (len = fis.read(buffer))) {
                bos.write(buffer, 0, len);
            }
            bos.close();
            return bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param image 需要保存的bitmap
     * @return whether the compressed file was written
     */
    private boolean saveBitmap(Bitmap image) {
        try {
            // A null image shows an error toast and returns false, as does any failure while
            // writing.
            if (null != image) {
                //压缩图片
                Bitmap bitmapImage = compressBitmap(image);
                FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory()
                        + "/" + FACE_IMAGE_FILE_NAME));
                // The bitmap from compressBitmap is encoded again at quality 80, so the saved file
                // comes from a second JPEG pass, not the bytes compressBitmap measured.
                bitmapImage.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
                out.close();
                return true;
            } else
                ToastyUtil.showToast(this, "出现错误，请稍后再试 ！");
        } catch (Exception e) {
            e.printStackTrace();
            ToastyUtil.showToast(this, "出现错误，请稍后再试 ！");
        }
        return false;
    }

    /**
     * @param image 需要压缩的图片
     * @return 压缩好的图片
     */
    private Bitmap compressBitmap(Bitmap image) {
        // Steps JPEG quality down from 100 in steps of 10 until the size check below passes or
        // quality reaches 0, which is at most 11 encodings.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Integer division ends the loop below 101 * 1024 = 103,424 bytes. For example, 103,423
        // bytes gives 100 and stops. Quality 0 is the lowest there is, so it stops there too.
        while (baos.toByteArray().length / 1024 > 100 && quality > 0) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }

        // The result is decoded from the last encoding, so it carries that quality's loss before
        // saveBitmap compresses it again.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
    }
}

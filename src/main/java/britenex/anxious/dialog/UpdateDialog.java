/*
 * Offers an app update in a dialog filled from a SystemCheckVersion, whose updateWay decides
 * whether the user may close it. A static helper wires the confirm action to either a browser link
 * or an in-app download that runs after storage permissions are granted. The version info must be
 * set before the dialog is shown, because onCreate reads it unconditionally. Two static methods
 * store and compare an hour-of-day marker in SpUtils, so callers can limit how often the prompt
 * appears.
 */
package britenex.anxious.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import britenex.anxious.R;
import britenex.anxious.common.AutoUpdate2;
import britenex.anxious.common.MPermissionUtils;
import britenex.anxious.entity.SystemCheckVersion;

import com.example.common.SpUtils;
import com.example.common.utils.ScreenUtils;

public class UpdateDialog extends Dialog {
    /**
     * Required before show, because onCreate reads the content, version number and update way from
     * it.
     */
    private SystemCheckVersion updateInfo;
    public static final String SHOW_TIME_FLAG_KEY = "show_time_flag_key";
    private OnUpdateUserSelect userSelectListener;

    public UpdateDialog(@NonNull Context context) {
        super(context, R.style.Ad);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.Ea, null);
        String content = updateInfo.getVersionContent();
        TextView tvUpdateContent = view.findViewById(R.id.ne);
        TextView tvUpdateTitle = view.findViewById(R.id.Yr);
        TextView tvUpdate = view.findViewById(R.id.sa);
        ImageView ivClose = view.findViewById(R.id.de);
        if (!TextUtils.isEmpty(content)) {
            // Server text may contain a backslash followed by n, and these two characters are
            // turned into real line breaks. Empty or null content leaves the layout's default
            // text.
            content = content.replace("\\n", "\n");
            tvUpdateContent.setText(content);
        }
        tvUpdateTitle.setText("V" + updateInfo.getVersionNum());
        // Confirm does not dismiss, so the prompt stays on screen after the browser opens or the
        // download starts.
        tvUpdate.setOnClickListener(v -> {
            if (userSelectListener != null) {
                userSelectListener.onConfirm();
            }
        });

        // "0" marks a mandatory update: no close icon, and neither the back key nor outside taps
        // cancel it. Any other value allows closing.
        if (!updateInfo.getUpdateWay().equals("0")) {
            ivClose.setVisibility(View.VISIBLE);
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        } else {
            ivClose.setVisibility(View.GONE);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
        ivClose.setOnClickListener(v -> {
            if (userSelectListener != null) {
                userSelectListener.cancel();
            }
            dismiss();
        });
        // A back press or outside tap reports cancel once. The close icon calls cancel itself and
        // then dismiss, which does not fire this listener, so each path notifies exactly once.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (userSelectListener != null) {
                    userSelectListener.cancel();
                }
                dismiss();
            }
        });

        setContentView(view);
    }


    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // A fixed 280 × 397 dp box hanging from the top. With TOP gravity, the 117 dp y value is
        // the offset down from the top edge.
        attributes.y = ScreenUtils.dp2px(getContext(), 117);
        attributes.width = ScreenUtils.dp2px(getContext(), 280);
        attributes.height = ScreenUtils.dp2px(getContext(), 397);
        window.setAttributes(attributes);
        window.setGravity(Gravity.TOP);
    }

    public void setUserSelectListener(OnUpdateUserSelect listener) {
        this.userSelectListener = listener;
    }

    public void setUpdateInfo(SystemCheckVersion systemCheckVersion) {
        this.updateInfo = systemCheckVersion;
    }

    public interface OnUpdateUserSelect {
        void onConfirm();

        void cancel();
    }

    /**
     * 保存弹窗显示的时间节点标记
     */
    public static void saveShowTimeFlag(int hourOf24) {
        SpUtils.putInt(SHOW_TIME_FLAG_KEY, hourOf24);
    }

    /**
     * 判断是否到了弹窗显示的时间节点
     */
    public static boolean isShowTimeChanged(int hourOf24) {
        // The stored hour defaults to 0 when nothing has been saved. So a first check at hour 0
        // reports no change, while a check at hour 9 reports a change until saveShowTimeFlag(9) is
        // called.
        int flagHourOf24 = SpUtils.getInt(SHOW_TIME_FLAG_KEY, 0);
        return flagHourOf24 != hourOf24;
    }

    public static void showUpdateDialog(Activity activity, SystemCheckVersion updateInfo) {
        UpdateDialog updateDialog = new UpdateDialog(activity);
        updateDialog.setUpdateInfo(updateInfo);
        updateDialog.setUserSelectListener(new OnUpdateUserSelect() {
            @Override
            public void onConfirm() {
                // "1" opens the package URL in a browser. Any other value requests storage read
                // and write permissions with request code 1, then downloads in the app.
                if (updateInfo.getDownloadWay().equals("1")) {
                    // 网页下载
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(updateInfo.getPackageUrl()));
                    activity.startActivity(intent);
                } else {
                    // 检查手机存储和读取权限
                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE};
                    MPermissionUtils.requestPermissions(activity, 1, permissions, new MPermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionDenied() {
                            // 有未授权的需要申请授权
                            MPermissionUtils.handlePermissionDenied(activity);
                        }

                        @Override
                        public void onPermissionGranted() {
                            // 具备权限了，直接进行后续操作
                            AutoUpdate2 autoUpdate = new AutoUpdate2(activity);
                            // prepare runs before download, on the same AutoUpdate2 instance.
                            autoUpdate.prepare();
                            autoUpdate.download(updateInfo.getPackageUrl());
                        }
                    });
                }
            }

            @Override
            public void cancel() {

            }

        });
        // Skips showing when the activity is already destroyed, since a destroyed activity cannot
        // host the dialog window.
        if (!activity.isDestroyed()) {
            updateDialog.show();
        }

    }
}

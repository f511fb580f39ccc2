/*
 * Downloads an install package into the cache folder and opens it in the system installer. Call
 * prepare before download so the progress dialog exists; download starts a FileDownloader task
 * whose listener fills the dialog from 0 to 100. On completion the listener closes the dialog and
 * launches install; on error it closes the dialog, logs the failure and shows a toast. The dialog
 * field is the only state shared between prepare, the listener and dismiss.
 */
package britenex.anxious.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.example.common.LogUtils;
import com.example.common.utils.PathUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

/**
 * Downloads a new install package with FileDownloader into the cache folder, showing progress,
 * then hands it to the system installer.
 */
public class AutoUpdate2 {
    private static final String TAG = "AutoUpdate2";
    private final Activity activity;
    /**
     * Null until prepare runs; the listener and dismiss check for null, so a download without
     * prepare still works, just without visible progress.
     */
    private ProgressDialog progressDialog;

    public AutoUpdate2(Activity activity) {
        this.activity = activity;
    }

    /** Shows the download progress dialog. */
    public void prepare() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载新版本");
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);
        progressDialog.show();
    }

    public void download(String url) {
        String name = FileUtils.getFileName(url, true);
        if (TextUtils.isEmpty(name)) {
            name = "anxious_update.apk";
        }
        File target = new File(PathUtil.getCachePath(), name);
        FileDownloader.getImpl().create(url)
                .setPath(target.getAbsolutePath())
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (progressDialog != null && totalBytes > 0) {
                            // 100L makes the product a long, so a 30,000,000-byte file does not
                            // overflow int: 15,000,000 of 30,000,000 gives 50. totalBytes > 0
                            // skips an unknown length and avoids dividing by zero.
                            progressDialog.setProgress((int) (soFarBytes * 100L / totalBytes));
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        dismiss();
                        install(new File(task.getTargetFilePath()));
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        dismiss();
                        LogUtils.error(TAG, "download failed: " + e);
                        Toast.makeText(activity, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                })
                .start();
    }

    private void dismiss() {
        // Skipped while the activity is finishing, because its window may already be gone.
        if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
            progressDialog.dismiss();
        }
    }

    private void install(File apk) {
        // A content Uri plus FLAG_GRANT_READ_URI_PERMISSION lets the installer read a file in the
        // app's private cache.
        Uri uri = FileProviderUtils.getUriForFile(activity, apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}

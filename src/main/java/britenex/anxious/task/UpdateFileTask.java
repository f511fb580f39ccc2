package britenex.anxious.task;

import britenex.anxious.config.ServerUrl;
import britenex.anxious.helper.UserProfileHelper;

import com.example.common.LogUtils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads every file of a folder (the app's log folder) to the server, one request per file:
 * POST api/upload_log, multipart field "file", plus "user_id" when logged in. Deletes nothing.
 */
public class UpdateFileTask implements Runnable {
    private static final String TAG = "UpdateFileTask";
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private File dir;

    public void setFile(File dir) {
        this.dir = dir;
    }

    @Override
    public void run() {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        OkHttpClient client = new OkHttpClient();
        String url = ServerUrl.getBaseUrl() + "api/upload_log";
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(), RequestBody.create(OCTET_STREAM, file));
            if (UserProfileHelper.isLoggedIn()) {
                body.addFormDataPart("user_id", String.valueOf(UserProfileHelper.getInstance().getUserProfile().getUserId()));
            }
            Request request = new Request.Builder().url(url).post(body.build()).build();
            try (Response response = client.newCall(request).execute()) {
                LogUtils.debug(TAG, "upload " + file.getName() + ": " + response.code());
            } catch (Exception e) {
                LogUtils.error(TAG, "upload " + file.getName() + " failed: " + e.getMessage());
            }
        }
    }
}

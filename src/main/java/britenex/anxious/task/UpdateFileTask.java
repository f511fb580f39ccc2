package britenex.anxious.task;

import britenex.anxious.config.ServerUrl;
import britenex.anxious.helper.UserProfileHelper;

import com.example.common.LogUtils;
import com.example.common.networking.RestClient;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSource;
import okio.Okio;

/**
 * Uploads every file of a folder (the app's log folder) to the server, one request per file:
 * POST api/upload_log, multipart field "file", plus "user_id" when logged in, through the app's
 * one configured client (its headers and session cookie). Deletes nothing.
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
        OkHttpClient client = RestClient.getClient();
        String url = ServerUrl.getBaseUrl() + "api/upload_log";
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            // The app logs into these files while it runs (this upload too): what a file holds
            // now is what is sent.
            try (BufferedSource log = Okio.buffer(Okio.source(file))) {
                MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("file", file.getName(), RequestBody.create(OCTET_STREAM, log.readByteArray()));
                if (UserProfileHelper.isLoggedIn()) {
                    body.addFormDataPart("user_id", String.valueOf(UserProfileHelper.getInstance().getUserProfile().getUserId()));
                }
                Request request = new Request.Builder().url(url).post(body.build()).build();
                try (Response response = client.newCall(request).execute()) {
                    LogUtils.debug(TAG, "upload " + file.getName() + ": " + response.code());
                }
            } catch (Exception e) {
                LogUtils.error(TAG, "upload " + file.getName() + " failed: " + e.getMessage());
            }
        }
    }
}

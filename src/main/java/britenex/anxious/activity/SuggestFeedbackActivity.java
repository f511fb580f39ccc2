/*
 * Collects a feedback text and album photos, then posts them together with the user's id. While
 * the user edits, photos are kept as content-URI strings: PhotoAdapter's add and delete actions
 * come back through onItemAction, and album picks come back through onActivityResult. Only on send
 * is each URI decoded, downscaled and turned into a Base64 JPEG by encodeJpeg. A success closes
 * the screen, while a failure keeps the text and photos for another try.
 */
package britenex.anxious.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.R;
import britenex.anxious.adapter.PhotoAdapter;
import britenex.anxious.async.RestHelper;
import britenex.anxious.base.BaseActivity;
import britenex.anxious.helper.UserProfileHelper;
import britenex.anxious.interf.OnItemListener;
import britenex.anxious.utils.Common;

import com.example.common.networking.callback.IError;
import com.example.common.networking.callback.IFailure;
import com.example.common.networking.callback.ISuccess;
import com.example.common.utils.ToastyUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈: a text and photos from the album, sent through add_advice_feedback with the photos as
 * Base64 JPEG strings. The title bar's right text opens the user's earlier feedback.
 */
public class SuggestFeedbackActivity extends BaseActivity implements OnItemListener {
    /**
     * Ties the album pick started in onItemAction to its result in onActivityResult.
     */
    private static final int REQUEST_ALBUM = 101;
    /** Longest side of a sent photo, in pixels. */
    private static final int MAX_SIDE = 1280;

    private EditText contentEdit;
    /**
     * Photo URIs as strings, in the order they were picked; index i is shown at adapter position i
     * + 1.
     */
    private final ArrayList<String> photoUris = new ArrayList<>();
    private PhotoAdapter photoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest_feedback);
        Common.initWindow(this);
        setTitleText("意见反馈");
        setRightText("我的反馈", 14f);
        setRightTextListener(v -> startActivity(new Intent(this, MySuggestFeedback.class)));
        contentEdit = findViewById(R.id.et_feedback_content);
        RecyclerView photoList = findViewById(R.id.rv_feedback_photos);
        photoList.setLayoutManager(new GridLayoutManager(this, 4));
        photoAdapter = new PhotoAdapter(this, photoUris, this);
        photoList.setAdapter(photoAdapter);
        TextView sendButton = findViewById(R.id.tv_feedback_send);
        sendButton.setOnClickListener(v -> send());
    }

    /**
     * PhotoAdapter reports the adapter position (photo index + 1) and the action: 1 delete,
     * 3 the add cell.
     */
    @Override
    public void onItemAction(int position, int action) {
        if (action == 3) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_ALBUM);
        } else if (action == 1 && position - 1 < photoUris.size()) {
            photoUris.remove(position - 1);
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a URI adds nothing; each accepted result adds
        // exactly one photo.
        if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null && data.getData() != null) {
            photoUris.add(data.getData().toString());
            photoAdapter.notifyDataSetChanged();
        }
    }

    private void send() {
        String content = contentEdit.getText().toString().trim();
        // Text of only whitespace counts as empty, since content was trimmed.
        if (TextUtils.isEmpty(content)) {
            ToastyUtil.showToast(this, "请输入反馈内容");
            return;
        }
        // Every photo is encoded before the request is made; one unreadable photo stops the whole
        // send with a toast, and nothing is posted.
        List<String> images = new ArrayList<>();
        for (String uri : photoUris) {
            String image = encodeJpeg(Uri.parse(uri));
            if (image == null) {
                ToastyUtil.showToast(this, "图片读取失败");
                return;
            }
            images.add(image);
        }
        Map<String, Object> params = new HashMap<>();
        // RestHelper turns these params into the JSON body, so images goes out as an array of
        // Base64 strings, which is empty when no photo was added.
        params.put("user_id", UserProfileHelper.getInstance().getUserProfile().getUserId());
        params.put("content", content);
        params.put("images", images);
        RestHelper.request("add_advice_feedback", params, new ISuccess() {
            @Override
            public void onSuccess(String response) {
                ToastyUtil.showSuccess(SuggestFeedbackActivity.this, "提交成功");
                // The screen closes only on success; failure and error just show a toast and leave
                // the input as it was.
                finish();
            }
        }, new IFailure() {
            @Override
            public void onFailure() {
                ToastyUtil.showToast(SuggestFeedbackActivity.this, "提交失败，请检查网络");
            }
        }, new IError() {
            @Override
            public void onError(int code, String msg) {
                ToastyUtil.showToast(SuggestFeedbackActivity.this, "提交失败");
            }
        });
    }

    /**
     * Reads the picked image, scales it down by powers of two until its longest side is at most
     * MAX_SIDE, and returns it as Base64 JPEG (quality 80, no line breaks); null when unreadable.
     */
    private String encodeJpeg(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size, without allocating pixels.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            // Example: for 4000x3000, 4000 > 1280, then 2000 > 1280, then 1000 stops the loop, so
            // sample is 4. If the size could not be read, both sides are -1, the loop never runs,
            // and the second decode returns null.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            // Fresh options turn inJustDecodeBounds off, so the second pass decodes pixels at the
            // chosen sample size.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap;
            // The stream is opened again because the first pass has already read the earlier one.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Loads one feedback record by its id from the server and fills a scrolling view with its text,
 * date, reply and a three-column image grid. onCreate binds the views and starts loadDetail; the
 * answer goes through showDetail, while any failure hides the content and shows BaseFailActivity's
 * fail view for the matching type, from which onRetry calls loadDetail again.
 */
package britenex.anxious.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.R;
import britenex.anxious.activity.adapter.SuggestDetailImageAdapter;
import britenex.anxious.async.RestHelper;
import britenex.anxious.base.BaseFailActivity;
import britenex.anxious.utils.Common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.common.networking.callback.IError;
import com.example.common.networking.callback.IFailure;
import com.example.common.networking.callback.ISuccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One feedback of the user (extra "suggest_id"): its text, date, images and the reply, loaded
 * through query_advice_detail.
 */
public class SuggestDetailActivity extends BaseFailActivity {
    /**
     * Sent as advice_id; it is 0 when the intent carries no suggest_id extra.
     */
    private int suggestId;
    private View contentLayout;
    private TextView contentText;
    private TextView dateText;
    private TextView replyText;
    /**
     * Owned here and given to the image adapter once; showDetail refills this same list in place
     * rather than replacing it, then notifies the adapter.
     */
    private final ArrayList<String> imageUrls = new ArrayList<>();
    private SuggestDetailImageAdapter imageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest_detail);
        Common.initWindow(this);
        setTitleText("反馈详情");
        suggestId = getIntent().getIntExtra("suggest_id", 0);
        contentLayout = findViewById(R.id.sv_suggest_detail);
        contentText = findViewById(R.id.tv_suggest_detail_content);
        dateText = findViewById(R.id.tv_suggest_detail_date);
        replyText = findViewById(R.id.tv_suggest_detail_reply);
        RecyclerView imageList = findViewById(R.id.rv_suggest_detail_images);
        imageList.setLayoutManager(new GridLayoutManager(this, 3));
        imageAdapter = new SuggestDetailImageAdapter(this, imageUrls);
        imageList.setAdapter(imageAdapter);
        loadDetail();
    }

    private void loadDetail() {
        Map<String, Object> params = new HashMap<>();
        params.put("advice_id", suggestId);
        RestHelper.request("query_advice_detail", params, new ISuccess() {
            @Override
            public void onSuccess(String response) {
                JSONObject detail = JSON.parseObject(response);
                // A body that parses to null counts as an empty record, not as a network fault.
                if (detail == null) {
                    showFail(FAIL_TYPE_EMPTY);
                    return;
                }
                // The views are filled before hideFailView makes the content visible.
                showDetail(detail);
                hideFailView();
            }
        }, new IFailure() {
            @Override
            public void onFailure() {
                // IFailure leads to the no-network view and IError to the timeout view; both go
                // through showFail, so the content stays hidden.
                showFail(FAIL_TYPE_NO_NETWORK);
            }
        }, new IError() {
            @Override
            public void onError(int code, String msg) {
                showFail(FAIL_TYPE_TIMEOUT);
            }
        });
    }

    /**
     * reply_status 0 means the feedback is not answered yet.
     */
    private void showDetail(JSONObject detail) {
        contentText.setText(detail.getString("content"));
        dateText.setText(detail.getString("created_at"));
        // fastjson's getIntValue gives 0 for a missing key, so a record without reply_status also
        // shows the waiting text.
        if (detail.getIntValue("reply_status") == 0) {
            replyText.setText("暂无回复，请耐心等待");
        } else {
            replyText.setText(detail.getString("reply_content"));
        }
        // Cleared first so that a second load replaces the images instead of appending them; a
        // record without an images key leaves the grid empty.
        imageUrls.clear();
        JSONArray images = detail.getJSONArray("images");
        if (images != null) {
            imageUrls.addAll(images.toJavaList(String.class));
        }
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void hideFailView() {
        // The content is shown before the base class hides its fail view, and showFail does the
        // reverse, so the two views swap.
        contentLayout.setVisibility(View.VISIBLE);
        super.hideFailView();
    }

    @Override
    protected void showFail(int type) {
        contentLayout.setVisibility(View.GONE);
        super.showFail(type);
    }

    @Override
    protected void onRetry() {
        loadDetail();
    }
}

/*
 * Lists the signed-in user's feedback entries and lets each one be deleted by swiping its row.
 * initViews builds a vertical SwipeRecyclerView with one right-side delete item, then
 * loadSuggestions requests "query_user_advice_list" and either fills the adapter or shows a fail
 * view. onRetry reloads the list. The menu handler removes an entry from the suggestions field and
 * notifies the adapter at that position before deleteSuggestion asks the server to delete it by
 * id.
 */
package britenex.anxious.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.R;
import britenex.anxious.activity.adapter.MySuggestAdapter;
import britenex.anxious.async.RestHelper;
import britenex.anxious.base.BaseFailActivity;
import britenex.anxious.entity.MySuggestList;
import britenex.anxious.helper.UserProfileHelper;
import britenex.anxious.utils.Common;

import com.alibaba.fastjson.JSON;
import com.example.common.networking.callback.IError;
import com.example.common.networking.callback.IFailure;
import com.example.common.networking.callback.ISuccess;
import com.example.common.utils.ScreenUtils;
import com.example.common.utils.ToastyUtil;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的反馈页面
 */
public class MySuggestFeedback extends BaseFailActivity {
    SwipeRecyclerView recyclerView;
    /**
     * Reassigned from each successful response. Menu clicks index into it, so it must match the
     * adapter's row order.
     */
    List<MySuggestList> suggestions;
    MySuggestAdapter adapter;

    /**
     * Needs a logged-in user, since getUserProfile() is read. An empty or null result shows fail type
     * 5, a failure shows 3 and an error shows 2.
     */
    private void loadSuggestions() {
        Map<String, Object> arg = new HashMap<>();
        arg.put("user_id", UserProfileHelper.getInstance().getUserProfile().getUserId());
        RestHelper.request("query_user_advice_list", arg, new ISuccess() {
            @Override
            public void onSuccess(String response) {
                // A response that parses to null or to an empty array both show the empty view.
                suggestions = JSON.parseArray(response, MySuggestList.class);
                if (suggestions != null && suggestions.size() > 0) {
                    adapter.setSuggestions(suggestions);
                    hideFailView();
                } else {
                    showFail(FAIL_TYPE_EMPTY);
                }
            }
        }, new IFailure() {
            @Override
            public void onFailure() {
                showFail(FAIL_TYPE_NO_NETWORK);
            }
        }, new IError() {
            @Override
            public void onError(int code, String msg) {
                showFail(FAIL_TYPE_TIMEOUT);
            }
        });
    }

    private void initViews() {
        recyclerView = findViewById(R.id.Rk);
        setTitleText(getString(R.string.lf));
        setTitleBarBackground(R.color.Lf);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MySuggestAdapter(this);
        // Each row gets one full-height, 76 dp wide delete item in its right menu.
        SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, viewType) -> {
            SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
            deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            deleteItem.setWidth(ScreenUtils.dp2px(this, 76.0F));
            deleteItem.setBackgroundColor(Color.parseColor("#DA3B3B"));
            deleteItem.setText("删除");
            deleteItem.setTextColor(Color.WHITE);
            rightMenu.addMenuItem(deleteItem);
        };
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        // 菜单点击监听。
        recyclerView.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int position) {
                // The swipe position is used directly as an index into suggestions.
                MySuggestList suggest = suggestions.get(position);
                if (suggest != null) {
                    suggestions.remove(suggest);
                    // The row is removed locally before the server call, so the list updates at
                    // once.
                    adapter.notifyItemRemoved(position);
                    deleteSuggestion(suggest.getId());
                    menuBridge.closeMenu(); // 关闭被点击的菜单。
                }
                // Removing the last entry switches to the empty view.
                if (suggestions != null && suggestions.size() == 0) {
                    showFail(FAIL_TYPE_EMPTY);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        loadSuggestions();
    }

    @Override
    protected void hideFailView() {
        // The list is shown again whenever the fail view is hidden.
        recyclerView.setVisibility(View.VISIBLE);
        super.hideFailView();
    }

    @Override
    protected void showFail(int type) {
        // The list is hidden whenever a fail view is shown.
        recyclerView.setVisibility(View.GONE);
        super.showFail(type);
    }

    @Override
    protected void onRetry() {
        // A retry reloads the whole list.
        loadSuggestions();
    }

    public void deleteSuggestion(int id) {
        Map<String, Object> arg = new HashMap<>();
        // The server deletes the entry by its id sent as "advice_id".
        arg.put("advice_id", id);
        // The row is already gone: a failed delete says so and reloads the list, which brings it
        // back.
        RestHelper.request("delete_advice_feedback", arg, new ISuccess() {
            @Override
            public void onSuccess(String response) {
                ToastyUtil.showSuccess(MySuggestFeedback.this, "删除成功");
            }
        }, new IFailure() {
            @Override
            public void onFailure() {
                ToastyUtil.showToast(MySuggestFeedback.this, "删除失败");
                loadSuggestions();
            }
        }, new IError() {
            @Override
            public void onError(int code, String msg) {
                ToastyUtil.showToast(MySuggestFeedback.this, "删除失败");
                loadSuggestions();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up the views and starts loading.
        setContentView(R.layout.Hc);
        Common.initWindow(MySuggestFeedback.this);
        initViews();
    }
}

package britenex.anxious.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.R;
import britenex.anxious.activity.adapter.BadTimeAdapter;
import britenex.anxious.async.RestHelper;
import britenex.anxious.base.BaseActivity;
import britenex.anxious.bean.BetTimeBean;
import britenex.anxious.interf.ItemDragTouchHelperCallback;

import com.alibaba.fastjson.JSON;
import com.example.common.utils.ToastyUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Bedtime routine picker: the server's bedtime items, of which at most three are picked (the
 * adapter enforces the cap) and rows reordered by a long-press drag. Start runs the picks, in the
 * order of their numbers, in BedtimeStartActivity.
 */
public class BedtimePreparationActivity extends BaseActivity {
    public static final String API_PREPARE_ITEMS = "query_bedtime_prepare_items";
    public static final String SELECT_DATA_KEY = "select_data_key";

    private BadTimeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bedtime_preparation);
        setTitleText("睡前准备");
        RecyclerView list = findViewById(R.id.bedtime_prepare_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BadTimeAdapter();
        list.setAdapter(adapter);
        // The shared callback leaves long-press drag off; here a long press starts the drag.
        new ItemTouchHelper(new ItemDragTouchHelperCallback(adapter) {
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        }).attachToRecyclerView(list);
        TextView start = findViewById(R.id.bedtime_prepare_start);
        start.setOnClickListener(v -> {
            if (adapter.getSelectedItems().isEmpty()) {
                ToastyUtil.showToast(this, "请至少选择一项");
                return;
            }
            Intent intent = new Intent(this, BedtimeStartActivity.class);
            intent.putParcelableArrayListExtra(SELECT_DATA_KEY, new ArrayList<>(adapter.getSelectedItems()));
            startActivity(intent);
        });
        loadItems();
    }

    private void loadItems() {
        RestHelper.request(API_PREPARE_ITEMS, new HashMap<>(), response -> {
            BetTimeBean bean = JSON.parseObject(response, BetTimeBean.class);
            adapter.setItems(bean.getPrepareItems());
            adapter.notifyDataSetChanged();
        }, () -> ToastyUtil.showToast(this, "加载失败，请稍后再试"),
                (code, msg) -> ToastyUtil.showToast(this, "加载失败，请稍后再试"));
    }
}

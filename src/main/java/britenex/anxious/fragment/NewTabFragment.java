/*
 * Shows a two-column grid of courses for one tab, fetched from the server. The tab type comes from
 * the arguments and picks the request's sub_id. Items whose course id is -1 take a full row. A
 * click sends an analytics event that depends on the tab type and opens MeditationListActivity
 * with the course id. initViews creates the adapter before loadCourseList runs, because the
 * success callback fills it.
 */
package britenex.anxious.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.R;
import britenex.anxious.activity.SpaceItemDecoration4;
import britenex.anxious.async.RestHelper;
import britenex.anxious.bean.MeditationBean;
import britenex.anxious.fragment.activity.MeditationListActivity;
import britenex.anxious.fragment.home.adapter.TabAdapter;
import britenex.anxious.helper.UMengEventBuilder;
import britenex.anxious.interf.ItemClickListener;

import com.alibaba.fastjson.JSON;
import com.example.common.LogUtils;
import com.example.common.networking.callback.ISuccess;
import com.example.common.utils.ScreenUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewTabFragment extends BaseFailFragment {
    protected static String TAG = "TabFragment";
    public static final String KEY_TAB_TYPE = "tab_type_key";
    private RecyclerView recyclerView;
    ConstraintLayout containerLayout;
    private TabAdapter adapter;
    /**
     * Stays 1 when there are no arguments or the key is absent.
     */
    private int tabType = 1;

    public static NewTabFragment newInstance(int tabType) {

        NewTabFragment fragment = new NewTabFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TAB_TYPE, tabType);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadCourseList() {
        Map<String, Object> map = new HashMap<>();
        // Tab type 1 requests sub_id 18; 0 or any other value requests 6.
        map.put("sub_id", tabType == 1 ? 18 : 6);
        map.put("is_home", false);
        // The failure and error callbacks come from BaseFailFragment.
        RestHelper.request("query_angst_home_course_list", map, new ISuccess() {
            @Override
            public void onSuccess(String response) {
                // The parsed list replaces the adapter's items and the grid redraws in full.
                List<MeditationBean> meditationBeans = JSON.parseArray(response, MeditationBean.class);
                adapter.setItems(meditationBeans);
                adapter.notifyDataSetChanged();
            }
        }, failureCallback, this.errorCallback);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout attributes are not resolved against
        // the container.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.Id, null);
        recyclerView = rootView.findViewById(R.id.pm);
        containerLayout = rootView.findViewById(R.id.ie);
        initViews(rootView);
        // Read after initViews, which still works because the click listener reads tabType only
        // when a click happens.
        if (getArguments() != null) {
            tabType = getArguments().getInt(KEY_TAB_TYPE, 1);
        }
        loadCourseList();
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug(TAG, "314 onPause:177");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "308 onResume:171");
    }

    public void initViews(View view) {
        recyclerView = view.findViewById(R.id.pm);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        // The lookup reads the adapter at layout time, so it works even though the adapter is
        // created further down.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // items with course id -1 span the full row
                MeditationBean item = adapter.getItems().get(position);
                // A null course id counts as 0 and takes one column; only -1 takes both columns.
                int courseId = item.getCourseId() != null ? item.getCourseId() : 0;
                if (courseId == -1) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        // Adds the 24dp spacing for two columns only if none exists yet, so the same RecyclerView
        // never gets a second copy.
        if (recyclerView.getItemDecorationCount() == 0) {
            int margin = ScreenUtils.dp2px(getContext(), 24);
            recyclerView.addItemDecoration(new SpaceItemDecoration4(getContext(), margin, 2));
        }
        recyclerView.setLayoutManager(manager);

        adapter = new TabAdapter(getContext(), new ItemClickListener<MeditationBean>() {
            @Override
            public void onItemDataClick(int position, MeditationBean dataBean) {
                // Tab type 0 sends Meditation_Click with the name and id joined, for example name
                // "Calm" and id 7 give "Calm7". Any other tab sends Relax_Music_Click with the
                // name only.
                if (tabType == 0) {
                    LogUtils.debug(TAG, 158 + getResources().getString(R.string.Xc) + dataBean.getCourseName());
                    HashMap<String, String> params = new HashMap<>();
                    params.put("entrance", "更多页面");
                    params.put("name", dataBean.getCourseName() + dataBean.getCourseId());
                    new UMengEventBuilder()
                            .setEventId("Meditation_Click")
                            .putParams(params).send();
                } else {
                    LogUtils.debug(TAG, 168 + getResources().getString(R.string.pg) + dataBean.getCourseName());
                    HashMap<String, String> params = new HashMap<>();
                    params.put("entrance", "更多页面");
                    params.put("name", dataBean.getCourseName());
                    new UMengEventBuilder()
                            .setEventId("Relax_Music_Click")
                            .putParams(params).send();
                }
                // Both tabs open the same screen; they differ only in the analytics event.
                Intent intent = new Intent(getContext(), MeditationListActivity.class);
                intent.putExtra("data_id_key", dataBean.getCourseId());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

}

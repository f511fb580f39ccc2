/*
 * Shows the home meditation module: a horizontal list of course albums from
 * `query_angst_home_course_list` and a "see more" entry. `bindViews` creates the adapter and list.
 * It must run before `loadData` or `refresh`, because their response writes into that adapter.
 * Both tapping a course and "see more" pause the audio player before opening the next screen and
 * sending an analytics event.
 */
package britenex.anxious.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.R;
import britenex.anxious.activity.CheckMoreAudioShowActivity;
import britenex.anxious.activity.SpaceItemDecoration2;
import britenex.anxious.async.RestHelper;
import britenex.anxious.bean.MeditationBean;
import britenex.anxious.fragment.activity.MeditationListActivity;
import britenex.anxious.fragment.home.adapter.HomeMeditationAdapter;
import britenex.anxious.helper.UMengEventBuilder;
import britenex.anxious.interf.ItemClickListener;

import com.alibaba.fastjson.JSON;
import com.britenex.music.AudioPlayerManage;
import com.example.common.networking.callback.ISuccess;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeMeditationMode extends BaseHomeMode implements View.OnClickListener {
    private RecyclerView recyclerView;
    private HomeMeditationAdapter adapter;

    public HomeMeditationMode(Context context) {
        super(context);
    }

    @Override
    public void refresh() {
     // `refresh` and `loadData` both run the same request.
     loadCourses();
    }

    private void loadCourses() {
        Map<String, Object> map = new HashMap<>();
        // Fixed request parameters for the home course list; `is_home` marks the request as coming
        // from the home screen.
        map.put("sub_id", 6);
        map.put("is_home", true);
        RestHelper.request("query_angst_home_course_list", map, new ISuccess() {
            @Override
            public void onSuccess(String json) {
                List<MeditationBean> list = JSON.parseArray(json, MeditationBean.class);
                // The parsed list replaces the adapter's items. The failure and error callbacks
                // set on the base class handle unsuccessful requests.
                adapter.setItems(list);
            }
        }, failureCallback, errorCallback);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.rh) {
            AudioPlayerManage.getInstance(context).pause();
            Intent intent = new Intent(context, CheckMoreAudioShowActivity.class);
            context.startActivity(intent);
            new UMengEventBuilder().putParam("entrance", "首页").setEventId("Meditation_Click").putParam("name", "放松课程查看更多").send();

        }
    }

    @Override
    public void bindViews(View root) {
        root.findViewById(R.id.rh).setOnClickListener(this::onClick);
        recyclerView = root.findViewById(R.id.sh);
        // A course tap opens its album screen with the course id under `data_id_key`.
        adapter = new HomeMeditationAdapter(context, new ItemClickListener<MeditationBean>() {
            @Override
            public void onItemDataClick(int pos, MeditationBean bean) {
                //课程专辑
                AudioPlayerManage.getInstance(context).pause();
                Intent intent = new Intent(context, MeditationListActivity.class);
                intent.putExtra("data_id_key", bean.getCourseId());
                context.startActivity(intent);
                new UMengEventBuilder().putParam("entrance", "首页").setEventId("Meditation_Click").putParam("name", bean.getCourseName()).send();
            }
        });
        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setNestedScrollingEnabled(false);
        // Adds the spacing decoration only once, so calling `bindViews` again does not stack extra
        // spacing.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SpaceItemDecoration2(context, 0));
        }
    }

    @Override
    public void loadData() {
        loadCourses();
    }
}

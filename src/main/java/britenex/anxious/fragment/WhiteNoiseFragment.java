/*
 * Shows one white-noise category as a four-column grid of sounds. The category arrives in the
 * fragment arguments as a WhiteNoiseTabBean; onCreateView reads it, requests the category's audio
 * list and sets up the grid, and loadData repeats the request. Locked categories load nothing
 * until the user is logged in. Tapping a sound hands it to the shared AudioPlayerManage player and
 * logs an analytics event. The grid redraws whenever the player's white-noise list changes,
 * through a listener registered in onCreateView and removed in onDestroyView.
 */
package britenex.anxious.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.R;
import britenex.anxious.activity.SpaceItemDecoration;
import britenex.anxious.async.RestHelper;
import britenex.anxious.bean.WhiteNoiseTabBean;
import britenex.anxious.fragment.home.adapter.HomeWhiteNoiseAdapter;
import britenex.anxious.helper.UMengEventBuilder;
import britenex.anxious.helper.UserProfileHelper;
import britenex.anxious.interf.ItemClickListener;

import com.alibaba.fastjson.JSON;
import com.britenex.music.AudioPlayerManage;
import com.example.common.CustomArrayList;
import com.example.common.LogUtils;
import com.example.common.bean.WhiteNoiseDataBean;
import com.example.common.networking.callback.ISuccess;
import com.example.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhiteNoiseFragment extends BaseFailFragment {
    private static final String TAG = "WhiteNoiseFragment";
    private HomeWhiteNoiseAdapter adapter;
    private RecyclerView recyclerView;
    private String typeName;


    /**
     * Arguments key under which the caller stores the WhiteNoiseTabBean, read back with
     * getSerializable.
     */
    public static final String DATA_KEY = "data";
    private WhiteNoiseTabBean tabBean;
    /**
     * Backing list for the adapter; it is cleared and refilled in place, never reassigned, so the
     * field stays the object handed to setItems.
     */
    private List<WhiteNoiseDataBean> dataList = new ArrayList<>();

    /**
     * Kept so onDestroyView removes exactly the listener that onCreateView registered on the
     * player's list.
     */
    private CustomArrayList.OnDataChangeListener<WhiteNoiseDataBean> dataChangeListener;

    /**
     * Requests the current tab's audios by type_id. Nothing is sent while no tab has been read, or
     * when the tab is locked and no user is logged in; the grid then keeps its current contents.
     */
    private void loadAudioList() {
        if(tabBean == null){
            return;
        }
        LogUtils.debug(TAG, "initData:" + tabBean.toString());
        if (tabBean.getLock() && !UserProfileHelper.isLoggedIn()) {
            return;
        }
        Map map = new HashMap();
        map.put("type_id", tabBean.getId());
        RestHelper.requestWithCallbacks("query_angst_white_noise_audio_list", map, false, new ISuccess() {
            @Override
            public void onSuccess(String response) {
                LogUtils.debug(TAG, this + " onSuccess:" + typeName);
                // Undoes onLoadFail: the grid is shown again and the failure view hidden before
                // the new data is applied.
                recyclerView.setVisibility(View.VISIBLE);
                hideFailView();
                List<WhiteNoiseDataBean> dataBeans = JSON.parseArray(response, WhiteNoiseDataBean.class);
                dataList.clear();
                dataList.addAll(dataBeans);
                adapter.notifyDataSetChanged();
            }
        }, failureCallback, errorCallback);
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadAudioList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AudioPlayerManage.getInstance(getContext()).getWhiteNoiseList()
                .removeOnDataChangeListener(dataChangeListener);
    }

    public void registerDataListener(){
        // Any clear, add or remove on the player's shared white-noise list redraws the whole grid,
        // so the grid follows changes to that list made from anywhere. Each call replaces the
        // field, so it must be paired with onDestroyView before it runs again.
        dataChangeListener = new CustomArrayList.OnDataChangeListener<WhiteNoiseDataBean>() {
            @Override
            public void clearAll() {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemRemoved(CustomArrayList<WhiteNoiseDataBean> data, WhiteNoiseDataBean object) {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemAdded(CustomArrayList<WhiteNoiseDataBean> data, WhiteNoiseDataBean object) {
                adapter.notifyDataSetChanged();
            }
        };
        AudioPlayerManage.getInstance(getContext()).getWhiteNoiseList()
                .addOnDataChangeListener(dataChangeListener);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_white_noise, null);
        LogUtils.debug(TAG, "onCreateView");
        registerDataListener();
        recyclerView = view.findViewById(R.id.rv_white_noise);
        if (getArguments() != null) {
            // The tab must be read before loadAudioList, which returns early while tabBean is
            // null.
            tabBean = (WhiteNoiseTabBean) getArguments().getSerializable(DATA_KEY);
            typeName = tabBean.getSubName();
            loadAudioList();
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
            // Every position spans one of the four columns, so items fill the grid row by row in
            // fours.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                     @Override
                                     public int getSpanSize(int i) {
                                         return 1;
                                     }
                                 }
            );
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            // 12dp converted to pixels for this screen's density, used by SpaceItemDecoration as
            // the gap with the same column count of 4.
            int divider = ScreenUtils.dp2px(getContext(), 12.0F);
            // Adds the spacing only once, so running this setup again on the same RecyclerView
            // does not stack decorations and widen the gaps.
            if (recyclerView.getItemDecorationCount() == 0) {

                SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(getContext(),
                        divider,
                        4);
                recyclerView.addItemDecoration(spaceItemDecoration);
            }
            recyclerView.setLayoutManager(gridLayoutManager);
            adapter = new HomeWhiteNoiseAdapter(getContext(), new ItemClickListener<WhiteNoiseDataBean>() {
                @Override
                public void onItemDataClick(int id, WhiteNoiseDataBean data) {
                    // Hands the clicked sound to the shared player's togglePlay, then sends a
                    // White_Noise_Click event tagged with the tab's subname and the audio name.
                    AudioPlayerManage.getInstance(getContext()).togglePlay(data);
                    new UMengEventBuilder().setEventId("White_Noise_Click")
                            .putParam("typeName", typeName)
                            .putParam("audioName", data.getAudioName())
                            .send();
                }
            });
            // Set before setAdapter so the first layout already sees dataList, which stays empty
            // until the request returns.
            adapter.setItems(dataList);
            recyclerView.setAdapter(adapter);
        }
        return view;
    }

    @Override
    protected void onLoadFail(int code) {
        recyclerView.setVisibility(View.GONE);
        super.onLoadFail(code);
    }
}

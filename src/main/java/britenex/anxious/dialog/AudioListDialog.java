/*
 * Bottom sheet listing the player's white-noise playlist, with a play/pause toggle, a clear button
 * and a close icon. It binds to shared state in the AudioPlayerManage singleton in two ways. A
 * forever-observer on the play state swaps the toggle's label, and a change listener on the
 * playlist refreshes the adapter or closes the sheet when the list empties. Both are registered in
 * onCreate and removed in dismiss(), so a close path that bypasses dismiss() would leave them
 * attached to the singleton, still holding this sheet's views.
 */
package britenex.anxious.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.R;
import britenex.anxious.fragment.home.adapter.AudioListDialogAdapter;
import britenex.anxious.view.OnMultiClickListener;

import com.britenex.music.AudioPlayerManage;
import com.example.common.CustomArrayList;
import com.example.common.bean.WhiteNoiseDataBean;
import com.example.common.utils.ScreenUtils;

public class AudioListDialog extends Dialog {


    public AudioListDialog(@NonNull Context context) {
        super(context, R.style.De);
    }

    /**
     * Field initializers run after Dialog's constructor, so getContext() already returns the
     * context here.
     */
    private AudioPlayerManage playerManage = AudioPlayerManage.getInstance(getContext());
    private CustomArrayList.OnDataChangeListener<WhiteNoiseDataBean> dataChangeListener;
    private Observer<Boolean> playStateObserver;

    @Override
    public void dismiss() {
        super.dismiss();
        // observeForever is not tied to a lifecycle, so the observer has to be removed by hand,
        // and the playlist listener is removed as well.
        playerManage.getPlayState().removeObserver(playStateObserver);
        playerManage.getWhiteNoiseList().removeOnDataChangeListener(dataChangeListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.ld, null);

        LinearLayout bottom = view.findViewById(R.id.ho);
        RecyclerView rvAudioList = view.findViewById(R.id.qm);
        ImageView close = view.findViewById(R.id.de);
        TextView tvStart = view.findViewById(R.id.nl);
        TextView clear = view.findViewById(R.id._d);

        playStateObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isPlaying) {
                // observeForever delivers any current value at once, so the label matches the
                // player as soon as the sheet opens.
                if (isPlaying) {
                    tvStart.setText(getContext().getResources().getString(R.string.fb));
                } else {
                    tvStart.setText(getContext().getResources().getString(R.string.Ug));
                }
            }
        };
        playerManage.getPlayState().observeForever(playStateObserver);
        clear.setOnClickListener(v->{
            Log.d("AudioPlayerManage", "清除列表");
            // Empties the shared playlist through the player, then closes the sheet.
            playerManage.clearPlayList();
            dismiss();
        });
        tvStart.setOnClickListener(new OnMultiClickListener(v -> {
            // The play state must already hold a value, because it is unboxed here.
            boolean isPlay = playerManage.getPlayState().getValue();
            if(isPlay) {
                playerManage.pause();
            } else {
                playerManage.resume();
            }

        }, 300));
        close.setOnClickListener(v -> {
            dismiss();
            Log.d("Sound", "点击退出");
        });

        AudioListDialogAdapter adapter = new AudioListDialogAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAudioList.setLayoutManager(layoutManager);
        rvAudioList.setAdapter(adapter);
        setContentView(view);

        CustomArrayList<WhiteNoiseDataBean> playList = playerManage.getWhiteNoiseList();

        // clearAll, and any removal that leaves the list empty, close the sheet. Additions and
        // other removals redraw the whole list, because the callbacks give the item but not its
        // position.
        dataChangeListener = new CustomArrayList.OnDataChangeListener<WhiteNoiseDataBean>() {
            @Override
            public void clearAll() {
                dismiss();
            }

            @Override
            public void onItemAdded(CustomArrayList<WhiteNoiseDataBean> list,
                                WhiteNoiseDataBean item) {
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onItemRemoved(CustomArrayList<WhiteNoiseDataBean> list,
                                  WhiteNoiseDataBean item) {
               if(list!=null&&list.size()>0){
                   adapter.notifyDataSetChanged();
               }else {
                   dismiss();
               }

            }
        };
        // The listener and the adapter both refer to the same playlist object obtained from the
        // player.
        playList.addOnDataChangeListener(dataChangeListener);
        adapter.setItems(playList);
    }

    @Override
    public void show() {
        super.show();
        /*底部*/
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // Converts screen pixels to dp and back, e.g. 1080 px at density 3 gives 360 dp and then
        // about 1080 px. The result is roughly the full screen width, subject to rounding in the
        // conversions.
        lp.width = ScreenUtils.dp2px(getContext(),ScreenUtils.px2dp(getContext(),ScreenUtils.getScreenWidth(getContext())));
        // The sheet is a fixed 734 dp tall and pinned to the bottom edge.
        lp.height=ScreenUtils.dp2px(getContext(),734);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
    }
}

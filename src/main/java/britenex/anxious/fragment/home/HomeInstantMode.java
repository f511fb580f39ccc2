/*
 * Runs the home "instant relax" module: tool buttons that open breathing, game and examination
 * screens for logged-in users, and a strip of three avatar images that rotates every second.
 * `loadData` fetches the face images and starts the one-second loop in `refreshHandler`, and each
 * tick moves the strip forward through `updateImages`. `bindViews` must run before the first tick,
 * since `updateImages` loads into the image views it assigns. `onDestroy` clears pending ticks,
 * and the null-context check in the request callback keeps a late response from starting the loop
 * again.
 */
package britenex.anxious.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import britenex.anxious.R;
import britenex.anxious.activity.FseBreathRelaxActivity;
import britenex.anxious.activity.H5ImmersionHtml;
import britenex.anxious.activity.LoginActivity;
import britenex.anxious.activity.balancedBreathActivity;
import britenex.anxious.async.RestHelper;
import britenex.anxious.bean.FaceImaBean;
import britenex.anxious.common.ImageLoadUtils;
import britenex.anxious.config.AppStr;
import britenex.anxious.config.ServerUrl;
import britenex.anxious.helper.UMengEventBuilder;
import britenex.anxious.helper.UserProfileHelper;
import britenex.anxious.utils.Common;
import britenex.anxious.view.OnMultiClickListener;

import com.alibaba.fastjson.JSON;
import com.britenex.music.AudioPlayerManage;
import com.example.common.networking.callback.ISuccess;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class HomeInstantMode extends BaseHomeMode implements View.OnClickListener {
    /**
     * Replaced on each successful load. The tick only rotates images while this list is non-empty.
     */
    private List<FaceImaBean> faceImages;

    /**
     * Lazily created and restarted from the start of `faceImages` when used up. It is not reset
     * when a new list arrives, so it finishes walking the previous list first.
     */
    private Iterator<FaceImaBean> faceIterator;
    private ImageView imageOne, imageTwo, imageThree;
     /**
      * Each message rotates the images if any are loaded, then posts the next message one second
      * later, so the loop keeps running until its messages are removed.
      */
     private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (!CollectionUtils.isEmpty(faceImages)){
                updateImages();
            }
            refreshHandler.sendEmptyMessageDelayed(0,1000);
        }
    };
    /**
     * Holds the image URLs now shown, newest first, with at most three entries.
     */
    private List<String> displayedImages = new ArrayList<>();


    public HomeInstantMode(Context context) {
        super(context);

    }

    private void openBreathActivity() {
        AudioPlayerManage.getInstance(context).pause();
        Intent intent = new Intent(context, balancedBreathActivity.class);
        context.startActivity(intent);
    }

    private void openRelaxActivity() {
        AudioPlayerManage.getInstance(context).pause();
        Intent intent = new Intent(context, FseBreathRelaxActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void loadData() {
        RestHelper.request("get_random_user_face_img"
                , new HashMap<>()
                , new ISuccess() {

                    @Override
                    public void onSuccess(String json) {
                        // After onDestroy (context cleared) the loop stays stopped.
                        if (context == null) {
                            return;
                        }
                        faceImages = JSON.parseArray(json, FaceImaBean.class);
                        // Clears any pending tick before scheduling a new one, so repeated loads
                        // never run two loops at once.
                        if (refreshHandler.hasMessages(0))
                            refreshHandler.removeMessages(0);
                        refreshHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                });
    }

    @Override
    public void refresh() {
        loadData();
    }



    private void updateImages() {

            // One step of the rotation. With faces A, B, C, D, the first tick fills [C, B, A]. The
            // next tick drops A and prepends D to give [D, C, B]. The tick after drops B, the
            // iterator runs out and restarts, and A is prepended to give [A, D, C]. The loop needs
            // a non-empty `faceImages`, which the handler checks before calling.
            if (displayedImages.size() >= 3) {
                // 移除最后一张图片
                displayedImages.remove(displayedImages.size() - 1);
            }
                // 确保始终保持3个元素
                while (displayedImages.size() < 3) {
                    if (faceIterator == null) {
                        faceIterator = faceImages.iterator();

                    }
                    if (faceIterator.hasNext()) {
                        FaceImaBean face = faceIterator.next();
                        displayedImages.add(0, face.getFaceImg());
                    } else {
                        // 如果迭代完了，从头开始迭代
                        faceIterator = faceImages.iterator();

                    }
                }

        // 加载图片
        ImageLoadUtils.loadAvatar(context, displayedImages.get(0), imageOne);
        // Position 0 is the newest image, so it goes into `imageOne`.
        ImageLoadUtils.loadAvatar(context, displayedImages.get(1), imageTwo);
        ImageLoadUtils.loadAvatar(context, displayedImages.get(2), imageThree);

    }

    @Override
    public void onClick(View v) {
        // Guests are sent to login for every tool, before the view id is checked.
        if (!UserProfileHelper.isLoggedIn()){
            Intent it = new Intent(context, LoginActivity.class);
            context.startActivity(it);
            return;
        }
        int vId = v.getId();
        if (vId == R.id.wh) {
            new UMengEventBuilder().setEventId("Relax_Tool_Click")
                    .putParam("name", "小球游戏")
                    .send();
            Common.openGame(context,false,"2");

        } else if (vId == R.id.qh) {
            new UMengEventBuilder().setEventId("Relax_Tool_Click")
                    .putParam("name", "高效均衡呼吸法")
                    .send();
            openBreathActivity();
        }
        else if (vId == R.id.tool_478) {
            openRelaxActivity();
        }
        else if (vId == R.id.uh){
            Intent it = new Intent(context, H5ImmersionHtml.class);
            it.putExtra(AppStr.EXTRA_URL, ServerUrl.getBaseUrl() +"sleep/ssmian/examination");
            context.startActivity(it);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing message 0 stops the loop, because each tick only reschedules itself from inside
        // `handleMessage`.
        if (refreshHandler!=null){
            refreshHandler.removeMessages(0);
        }
    }

    @Override
    public void bindViews(View root) {
        root.findViewById(R.id.wh).setOnClickListener(new OnMultiClickListener(this::onClick));
        root.findViewById(R.id.qh).setOnClickListener(new OnMultiClickListener(this::onClick));
        root.findViewById(R.id.uh).setOnClickListener(new OnMultiClickListener(this::onClick));
        root.findViewById(R.id.tool_478).setOnClickListener(new OnMultiClickListener(this::onClick));
        imageOne = root.findViewById(R.id.Or);
        imageTwo = root.findViewById(R.id.Qr);
        imageThree = root.findViewById(R.id.Pr);
    }
}

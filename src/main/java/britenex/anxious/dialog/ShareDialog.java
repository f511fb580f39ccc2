/*
 * Bottom share panel with WeChat chat, WeChat Moments and QQ targets plus a close button, built on
 * the UMeng social SDK. Each target follows the same steps: log an inviteFriends analytics event
 * with a step label, dismiss the panel, raise the global AppStr.isSharing flag, then launch a
 * ShareAction from the host activity with one image. One UMShareListener, created in onCreate and
 * shared by all three targets, only writes share progress to the debug log. The close button logs
 * its own step after dismissing.
 */
package britenex.anxious.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import britenex.anxious.R;
import britenex.anxious.config.AppStr;
import britenex.anxious.helper.UMengEventBuilder;

import com.example.common.utils.ScreenUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

public class ShareDialog extends Dialog {
    private UMShareListener shareListener;
    /**
     * ShareAction is built from an Activity, so the constructor keeps the one it received in
     * addition to the dialog context.
     */
    private Activity activity;
        public ShareDialog(Activity activity) {
        super(activity, R.style.De);
        this.activity=activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.db, null);
        LinearLayout wxFriendBtn = view.findViewById(R.id.Cs);
        LinearLayout wxMomentBtn = view.findViewById(R.id.Kn);
        LinearLayout qqBtn = view.findViewById(R.id.Nn);
        TextView closeBtn = view.findViewById(R.id.de);


        // Share outcomes go no further than the "share" log tag. Code that needs to react to
        // success, failure or cancel has to hook in here.
        shareListener =new UMShareListener() {
            /**
             * @descrption 分享开始的回调
             * @param platform 平台类型
             */
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Log.d("share","start"+platform);
            }

            /**
             * @descrption 分享成功的回调
             * @param platform 平台类型
             */
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Log.d("share","result: "+platform);
            }

            /**
             * @descrption 分享失败的回调
             * @param platform 平台类型
             * @param t 错误原因
             */
            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Log.d("share","error: "+t);
            }

            /**
             * @descrption 分享取消的回调
             * @param platform 平台类型
             */
            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Log.d("share","cancel:"+platform);
            }
        };
        wxFriendBtn.setOnClickListener(v -> {
            Map<String, String> map = new HashMap<>();
            map.put("step", "2点击微信分享按钮");
            new UMengEventBuilder().setEventId("inviteFriends").putParams(map).send();
             dismiss();
            // This flag is global and is set before the share screen opens. Nothing in this class
            // resets it.
            AppStr.isSharing = true;
            // The same mipmap resource serves as both the full image and its thumbnail. SCALE lets
            // the SDK shrink it by scaling.
            UMImage image = new UMImage(getContext(), R.mipmap.ra);
            UMImage thumb =  new UMImage(getContext(), R.mipmap.ra);
            image.setThumb(thumb);
            image.compressStyle = UMImage.CompressStyle.SCALE;

            // WEIXIN sends to a WeChat chat, and the shared listener receives the outcome.
            new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(shareListener)
                    .withMedia(image).share();
        });
        wxMomentBtn.setOnClickListener(v -> {
            AppStr.isSharing = true;
            Map<String, String> map = new HashMap<>();
            map.put("step", "2点击朋友圈分享按钮");
            new UMengEventBuilder().setEventId("inviteFriends").putParams(map).send();
            dismiss();
            UMImage image = new UMImage(getContext(), R.mipmap.ra);
            UMImage thumb =  new UMImage(getContext(), R.mipmap.ra);
            image.setThumb(thumb);
            image.compressStyle = UMImage.CompressStyle.SCALE;
            // WEIXIN_CIRCLE targets WeChat Moments, with the same image setup as the chat button.
            new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(shareListener)
                    .withMedia(image).share();
        });
        qqBtn.setOnClickListener(v -> {
            AppStr.isSharing = true;
            Map<String, String> map = new HashMap<>();
            map.put("step", "2点击QQ分享按钮");
            new UMengEventBuilder().setEventId("inviteFriends").putParams(map).send();
            dismiss();
            UMImage image = new UMImage(getContext(), R.mipmap.ra);
            UMImage thumb =  new UMImage(getContext(), R.mipmap.ra);
            image.setThumb(thumb);
            image.compressStyle = UMImage.CompressStyle.SCALE;
            // QQ target, using the same image and listener.
            new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
                    .setCallback(shareListener)
                    .withMedia(image).share();
        });
        // Dismisses first, then records the close step. A tap outside the panel also dismisses it,
        // but without this event.
        closeBtn.setOnClickListener(v -> {
            dismiss();
            Map<String, String> map = new HashMap<>();
            map.put("step", "2关闭");
            new UMengEventBuilder().setEventId("inviteFriends").putParams(map).send();
        });

        setContentView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Full screen width and a fixed 208 dp height, pinned to the bottom. dp2px converts the
        // height for the device density.
        attributes.width = ScreenUtils.getScreenWidth(getContext());
        attributes.height = ScreenUtils.dp2px(getContext(), 208);
        window.setAttributes(attributes);
        window.setGravity(Gravity.BOTTOM);
        getWindow().setAttributes(attributes);
    }
}

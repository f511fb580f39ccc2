/*
 * Builds the system settings screen. initViews binds the rows, fills the version label and current
 * cache size, and attaches click handlers that open agreement, privacy, font and test pages, clear
 * caches, upload logs and check for updates. onCreate then requests the latest app version; the
 * success callback stores the parsed result in latestVersion and shows the red update badge when
 * Common.compareVersion returns -1. The update row reads that same field, so it answers from
 * whatever the request last produced. The debug row and the log upload row start hidden, and a
 * helper can overlay a snapshot of the window and fade it out.
 */
package britenex.anxious.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import britenex.anxious.MainApplication;
import britenex.anxious.R;
import britenex.anxious.async.RestHelper;
import britenex.anxious.base.BaseActivity;
import britenex.anxious.common.ChannelUtils;
import britenex.anxious.common.DataCleanManager;
import britenex.anxious.common.PreferencesUtil;
import britenex.anxious.config.AppStr;
import britenex.anxious.config.ServerUrl;
import britenex.anxious.db.DatabaseHelper;
import britenex.anxious.dialog.UpdateDialog;
import britenex.anxious.entity.SystemCheckVersion;
import britenex.anxious.helper.LogHelper;
import britenex.anxious.utils.Common;

import com.alibaba.fastjson.JSON;
import com.example.common.LogUtils;
import com.example.common.networking.callback.IError;
import com.example.common.networking.callback.IFailure;
import com.example.common.networking.callback.ISuccess;
import com.example.common.utils.ToastyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 系统设置界面
 */
public class SetActivity extends BaseActivity {
    protected static String logTag = "SetActivity";
    /**
     * Null until the query_app_version request succeeds, and still null after a failure or error,
     * which the update row then reports as a network error.
     */
    SystemCheckVersion latestVersion;

    LinearLayout agreementLayout;
    LinearLayout updateLayout, cacheLayout;

    LinearLayout policyLayout;
    LinearLayout contactLayout;

    TextView cacheSizeText;

    ImageView arrowIcon;
    TextView headerText;
    ImageView badgeView;
    TextView labelText;
    TextView hintText;
    ImageView checkIcon;
    TextView summaryText;
    private TextView extraText;
    TextView versionText;
    ScrollView scrollView;
    /**
     * 更新标示小红点
     */
    TextView updateBadge;

    ImageView iconView;
    /**
     * 字体调整布局
     */
    private View fontLayout;
    /**
     * 字体调整文本
     */
    private TextView fontText;

    /**
     * 调试版测试按钮
     */
    ImageView testIcon;
    LinearLayout debugLayout;
    TextView testVersionText;
    /**
     * 日志上传按钮
     */

    private View logUploadView;


    /**
     * Must run after setContentView, since every field comes from findViewById on the inflated
     * layout; checkAppVersion also relies on updateBadge being bound here.
     */
    private void initViews() {
        agreementLayout = findViewById(R.id.Er);
        debugLayout = findViewById(R.id.ye);
        testVersionText = findViewById(R.id.Ae);
        cacheLayout = findViewById(R.id.An);
        updateLayout = findViewById(R.id.Fn);
        policyLayout = findViewById(R.id.Rl);
        cacheSizeText = findViewById(R.id.dr);
        contactLayout = findViewById(R.id.zn);
        scrollView = findViewById(R.id.dn);
        headerText = findViewById(R.id.Hn);
        arrowIcon = findViewById(R.id.Gn);
        labelText = findViewById(R.id.Tl);
        hintText = findViewById(R.id.Cn);
        badgeView = findViewById(R.id.Fr);
        checkIcon = findViewById(R.id.Bn);
        fontLayout = findViewById(R.id.En);
        fontText = findViewById(R.id.Dn);
        iconView = findViewById(R.id.Sl);
        summaryText = findViewById(R.id.Gr);
        extraText = findViewById(R.id.gm);
        versionText = findViewById(R.id.Xr);
        updateBadge = findViewById(R.id.ug);
        testIcon = findViewById(R.id.ze);
        logUploadView = findViewById(R.id.fm);

        //设置标题
        setTitleText("系统设置");
        //版本
        versionText.setText("当前版本" + MainApplication.versionName);
        //计算缓存数据大小
        try {
            // If computing the size throws, the message is logged and the label keeps its layout
            // text.
            String cacheSize = DataCleanManager.getTotalCacheSize(this);
            Log.d("cache", "当前缓存数据大小:" + cacheSize);
            cacheSizeText.setText(cacheSize);
        } catch (Exception e) {
            Log.d("cache", "当前缓存数据大小:" + e.getMessage());
        }

        //用户协议
        agreementLayout.setOnClickListener(v -> startActivity(new Intent(SetActivity.this, WebViewActivity.class)
                .putExtra("title_name", getString(R.string.xh)).putExtra(AppStr.EXTRA_URL,
                        ServerUrl.USER_AGREEMENT_URL)));
        //清除缓存
        cacheLayout.setOnClickListener(v -> {
            ImageLoader.getInstance().clearMemoryCache();//清除内存缓存
            ImageLoader.getInstance().clearDiskCache();//清除缓存目录文件(包括 FileDir 与 FileName)
            // Also resets the stored "audio" preference to "0"; the label is set to "0M" directly
            // rather than recomputed.
            PreferencesUtil.putString(SetActivity.this,"audio","0");
            showToastSafely("清理完成!");
            cacheSizeText.setText("0M");
        });
        //更新版本
        updateLayout.setOnClickListener(v -> {
            // The channel and version values are only logged; the decision below depends on
            // latestVersion alone.
            String channelName = ChannelUtils.getChannel(SetActivity.this,getResources().getString(R.string.Eb));
            LogUtils.debug(logTag,"channel" + channelName);
            LogUtils.debug(logTag,"versionCode:" + MainApplication.versionCode);
            LogUtils.debug(logTag,"DataBaseName: " + MainApplication.versionName);
            LogUtils.debug(logTag,"DataBaseVersionCode: " + DatabaseHelper.getInstance(this).getVersion());

            // Before the version request has answered, or after it failed, there is nothing to
            // compare.
            if (latestVersion == null) {
                showToastSafely("网络错误请重试");
                return;
            }
            // The compareVersion result picks the branch: -1 opens the update dialog with the
            // fetched entity, 0 reports the latest stable version, and any other value shows the
            // in-development message. An exception is logged and the click then does nothing more.
            try {
                //与当前版本号比较
                int comparison = Common.compareVersion(MainApplication.versionName,latestVersion.getVersionNum());
                if (comparison == -1) {
                    UpdateDialog.showUpdateDialog(this, latestVersion);
                } else if (comparison == 0) {
                    showToastSafely("当前已是最新的稳定版本!");
                } else {
                    showToastSafely("后续升级版本开发中!");
                }
            } catch (Exception e) {
                LogUtils.debug(logTag, e.getMessage());
            }
        });
        //隐私政策
        policyLayout.setOnClickListener(v -> {
            // A failure to start the page is logged instead of crashing the settings screen.
            try {
                startActivity(new Intent(SetActivity.this, WebViewActivity.class)
                        .putExtra("title_name", getString(R.string.gg)).putExtra(AppStr.EXTRA_URL,
                                ServerUrl.PRIVACY_POLICY_URL));
            } catch (Exception e) {
                LogUtils.debug(logTag, e.getMessage());
            }
        });

        //默认不显示
        debugLayout.setVisibility(View.GONE);
        // Both rows stay hidden, so their handlers below, such as showing the server base URL in
        // the debug row, only fire if the rows are made visible.
        logUploadView.setVisibility(View.GONE);
        //点击显示测试版服务器地址
        debugLayout.setOnClickListener(v -> testVersionText.setText("测试版:" + ServerUrl.getBaseUrl()));
        //调试版
        testIcon.setOnClickListener(v -> startActivity(new Intent(SetActivity.this,
                WebViewActivity.class).putExtra("title_name",
                "仅测试展示页面").putExtra(AppStr.EXTRA_URL, ServerUrl.getBaseUrl() + "sleep" +
                "/ai" +
                "/sleep_aicocah")));
        //字体调整
        fontLayout.setOnClickListener(v -> startActivity(new Intent(SetActivity.this,FontAdjustment.class)));
        //日志上传
        logUploadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //上传App端日志
                LogHelper.uploadLogs();
                // The toast appears right after the call returns and does not report whether the
                // upload succeeded.
                ToastyUtil.showToast(SetActivity.this,"开始上传日志");
            }
        });
    }

    //检测app版本
    private void checkAppVersion() {
        // Parameters are fixed system and app codes plus promoter_id, the code looked up in
        // MainApplication.channelCodes under this build's channel name.
        Map params = new HashMap<>();
        params.put("sys_code", "Android");
        params.put("version_code", "angst");
        String channelName = ChannelUtils.getChannel(SetActivity.this,getResources().getString(R.string.Eb));
        params.put("promoter_id", MainApplication.channelCodes.get(channelName));
        // There are three outcomes: success parses the body, failure shows a generic network
        // toast, and error shows the server message followed by "错误码：" and the code.
        RestHelper.request("query_app_version", params, new ISuccess() {
            @Override
            public void onSuccess(String response) {
                latestVersion = JSON.parseObject(response, SystemCheckVersion.class);
                // Uses the same -1 test as the update row, so the badge is visible exactly when a
                // click would open the update dialog.
                if (Common.compareVersion(MainApplication.versionName,latestVersion.getVersionNum()) == -1) {
                    updateBadge.setVisibility(View.VISIBLE);
                } else updateBadge.setVisibility(View.GONE);
            }
        }, new IFailure() {
            @Override
            public void onFailure() {
                ToastyUtil.showToast(getApplicationContext(), "网络错误请重试");
            }
        }, new IError() {
            @Override
            public void onError(int code, String msg) {
                ToastyUtil.showToast(getApplicationContext(), msg + "错误码：" + code);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Common.initWindow(this);
        setContentView(R.layout.hd);
        // Comes before checkAppVersion because the request callbacks write to updateBadge, and the
        // update handler bound in initViews reads latestVersion.
        initViews();
        checkAppVersion();
    }


    /**
     * View渐变消失作为缓冲(非必须)
     */
    private void fadeOutScreenshot() {
        // The snapshot is taken before the overlay is added, so the overlay shows the window as it
        // was; nothing happens if the decor view is not a ViewGroup or the capture returned null.
        final View decorView = getWindow().getDecorView();
        final Bitmap bitmap = captureView(decorView);
        if (!(decorView instanceof ViewGroup) || (bitmap == null)) {
            return;
        }
        final View view = new View(this);
        view.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((ViewGroup) decorView).addView(view, lp);
        // Alpha runs from 1 to 0 over 500 ms, and the end listener removes the overlay so it does
        // not stay over the window at zero alpha.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        animator.setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ((ViewGroup) decorView).removeView(view);
            }
        });
        animator.start();
    }

    /**
     * 捕获View生成快照
     */
    private Bitmap captureView(View view) {
        // Builds the view's drawing cache and copies it with createBitmap, so the returned bitmap
        // does not share the cache; returns null when no cache could be built.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap drawingCache = view.getDrawingCache();
        Bitmap bitmap;
        if (drawingCache != null) {
            bitmap = Bitmap.createBitmap(drawingCache);
            view.setDrawingCacheEnabled(false);
        } else {
            bitmap = null;
        }
        return bitmap;
    }
}

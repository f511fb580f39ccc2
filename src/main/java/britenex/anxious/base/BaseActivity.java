/*
 * Base activity that applies the stored night-mode and font-size settings and wires up a shared
 * title bar. onCreate sets the AppCompat delegate's local night mode before super.onCreate,
 * registers with EventBus and adds the activity to a static list that finishAll walks; onDestroy
 * undoes the last two. Each setContentView overload calls initTitleBar after the layout is set, so
 * the title setters do nothing until a layout holding those views has been set. getResources
 * reapplies the stored font scale on each call. Toasts reuse one static Toast, and updateNightMode
 * reacts to NightModeHelper events posted on EventBus.
 */
package britenex.anxious.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import britenex.anxious.R;
import britenex.anxious.activity.FontAdjustment;
import britenex.anxious.gc.GCPermission;
import britenex.anxious.helper.NightModeHelper;
import britenex.anxious.utils.Common;
import britenex.anxious.utils.SpUtil;

import com.example.common.LogUtils;
import com.example.common.dialog.LoadingDialog;
import com.example.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 深色模式在BaseActivity中统一处理
 */
public class BaseActivity extends BaseUmengActivity {

    protected static String TAG = "BaseActivity";
    private ImageView backButton;
    private View titleLayout;
    private TextView titleText;
    private ImageView rightImage;
    private TextView rightText;
    private TextView messageCountView;
    /**
     * Holds every created BaseActivity that has not yet been destroyed; the static list keeps
     * strong references until onDestroy removes them.
     */
    private static List<AppCompatActivity> activities = new ArrayList<>();

    /**
     * finish() only schedules destruction, so the removals in onDestroy happen after this loop
     * rather than during it.
     */
    public static void finishAll() {
        for (AppCompatActivity activity : activities) {
            activity.finish();
        }
    }


    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getRightImage() {
        return rightImage;
    }

    public TextView getRightText() {
        return rightText;
    }

    public TextView getTitleText() {
        return titleText;
    }

    protected void initTitleBar() {
        // In night mode a full-size, non-focusable overlay with color gb is appended to container
        // Fs; each call to initTitleBar appends another one.
        if (NightModeHelper.isNightMode()) {
            ViewGroup viewGroup = findViewById(R.id.Fs);
            if (viewGroup != null) {
                FrameLayout childView = new FrameLayout(this);
                FrameLayout.LayoutParams lp =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);
                childView.setLayoutParams(lp);
                childView.setBackgroundResource(R.color.gb);
                childView.setFocusableInTouchMode(false);
                childView.setFocusable(false);
                viewGroup.addView(childView);
            }
        }
        // When the layout has no title bar the view fields keep their earlier values, and the
        // setters below return early while they are null.
        titleLayout = findViewById(R.id._b);
        LogUtils.debug(getClass().getSimpleName(), "appTitleLayout:" + titleLayout);
        if (titleLayout != null) {
            backButton = findViewById(R.id.uq);
            if (backButton != null) {
                // Default back action finishes the activity; setBackListener replaces it.
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
            rightImage = findViewById(R.id.Aq);
            rightText = findViewById(R.id.Cq);
            titleText = findViewById(R.id.zq);
            messageCountView = findViewById(R.id.Bq);
        }
    }

    /**
     * 设置返回按钮点击事件
     */
    public void setBackListener(View.OnClickListener onClickListener) {
        if (backButton != null) {
            backButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置左侧按钮图标
     */
    public void setBackImageResource(@DrawableRes int resId) {
        if (backButton != null) {
            backButton.setImageResource(resId);
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        // The stored index is compared with FontAdjustment.DEFAULT_INDEX; for example, an index
        // two above the default gives fontScale 1.0 + 0.07 * 2 = 1.14, and one below gives 0.93.
        int textSizeIndex = SpUtil.getInt("switch_text_size_index", FontAdjustment.DEFAULT_INDEX);
        float selectTextTimes = (float) (textSizeIndex - FontAdjustment.DEFAULT_INDEX);
        configuration.densityDpi = (int) (configuration.densityDpi * (1 + 0.4f * selectTextTimes));
        configuration.fontScale = 1.0f + 0.07f * selectTextTimes;
        // Updates the shared Resources in place, so the scale holds for every later lookup through
        // them.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    public void setTitleBarBackground(@DrawableRes int resId) {
        if (titleLayout != null) {
            titleLayout.setBackgroundResource(resId);
        }
    }

    /**
     * 设置标题字体颜色
     */
    public void setTitleColor(int color) {
        if (titleText == null) {
            return;
        }
        titleText.setTextColor(color);
    }


    protected void applyTitle(String title, float textSize) {
        if (titleText == null) {
            return;
        }
        // A null or empty title hides the view instead of showing blank space.
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
            titleText.setTextSize(textSize);
        }
    }

    protected void setTitleText(String title) {
        // setTextSize(float) takes sp, so titles default to 18sp.
        applyTitle(title, 18f);
    }


    /**
     * 设置右侧按钮图标
     */
    public void setRightImage(@DrawableRes int resId) {
        if (rightImage == null) {
            return;
        }
        // The right image and right text are exclusive: showing one hides the other.
        rightImage.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.GONE);
        rightImage.setImageResource(resId);
    }

    public void setRightTextBackground(@DrawableRes int resId) {
        if (rightText == null) {
            return;
        }
        rightText.setBackgroundResource(resId);
    }

    /**
     * 设置消息数量
     *
     * @param messageCount 消息数量
     */
    public void setMessageCount(int messageCount) {
        // Zero hides the badge; any other value, negative included, is shown as its decimal text.
        if (messageCountView != null) {
            if (messageCount == 0) {
                messageCountView.setVisibility(View.GONE);
            } else {
                messageCountView.setVisibility(View.VISIBLE);
                messageCountView.setText("" + messageCount);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //字体修改
        if (newConfig.fontScale != 1) {
            // Called only for its side effect of reapplying the stored font scale over the new
            // configuration.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the activity is created in the stored mode; skipped when
        // the delegate already has it.
        boolean nightMode = NightModeHelper.isNightMode();
        int delegateModel = nightMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
        if (getDelegate().getLocalNightMode() != delegateModel) {
            getDelegate().setLocalNightMode(delegateModel);
        }
        super.onCreate(savedInstanceState);
        // Registration requires a @Subscribe method, provided by updateNightMode; onDestroy
        // unregisters to match.
        EventBus.getDefault().register(this);
        Common.initActivity(this);
        activities.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activities.remove(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An exception from either permission handler is only logged, so it never reaches the
        // caller.
        try {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            //添加GCPermission支撑
            GCPermission.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        } catch (Exception e) {
            Log.d(TAG, "" + e.getMessage());
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        boolean nightMode = NightModeHelper.isNightMode();
        int currentModel = getDelegate().getLocalNightMode();
        // Recreates only when the delegate's local mode differs from the stored setting.
        int delegateModel = nightMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
        // 模式与当前设置不一致时重建页面
        if (currentModel != delegateModel) {
            getDelegate().setLocalNightMode(currentModel);
            recreate();
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // initTitleBar must run after super.setContentView so the title bar views can be found.
        initTitleBar();
    }

    /**
     * 深色模式调整事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNightMode(NightModeHelper nightModeHelper) {
        String className = getClass().getName();
        LogUtils.debug(TAG, "updateNightMode:" + className);
        if (CommonUtils.isIgnoredActivity(getApplicationContext(), className)) {
            return;
        }
        boolean nightMode = NightModeHelper.isNightMode();
        int delegateModel = nightMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
        // AppCompat applies the new local mode to this activity.
        getDelegate().setLocalNightMode(delegateModel);
    }


    /**
     * 统一弹出toast的方法
     */
    protected void showToast(String msg, int time) {
        try {
            // Empty or null text is logged and nothing is shown.
            if (TextUtils.isEmpty(msg)) {
                LogUtils.error(TAG, "toast内容不能为空!!!!!");
                return;
            }
            // Reusing one Toast means a new message replaces the visible one instead of queuing
            // behind it.
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), msg, time);
            } else {
                toast.setText(msg);
                toast.setDuration(time);
            }
            toast.show();
        } catch (Exception e) {
            Log.d(TAG, "" + e.getMessage());
        }
    }


    /**
     * 安全的展示
     */
    protected void showToastSafely(String str) {
        try {
            // Short-duration form of showToast.
            showToast(str, Toast.LENGTH_SHORT);
        } catch (Exception e) {
            Log.d("toast", e.getMessage() + "");
        }
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initTitleBar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initTitleBar();
    }


    /**
     * Shows rightText, hides rightImage and sets rightText's click listener.
     */
    public void setRightTextListener(View.OnClickListener onClickListener) {
        if (rightText == null) {
            return;
        }
        rightText.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.GONE);
        rightText.setOnClickListener(onClickListener);
    }

    public void setRightText(String text, float textSize) {
        if (rightText == null) {
            return;
        }
        rightText.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.GONE);
        rightText.setText(text);
        rightText.setTextSize(textSize);
    }

    public void setRightText(String text) {
        // Right text defaults to 12sp.
        setRightText(text, 12f);
    }

    public void setRightImageListener(View.OnClickListener onClickListener) {
        if (rightImage == null) {
            return;
        }
        rightImage.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.GONE);
        rightImage.setOnClickListener(onClickListener);
    }


    public void setRightTextPadding(int left, int top, int right, int bottom) {
        if (rightText == null) {
            return;
        }
        rightText.setPadding(left, top, right, bottom);
    }


    //=====================================toast相关
    private static Toast toast;


    /**
     * 显示弹框: a loading dialog with the resource's text as its message.
     */
    public static Dialog createDialog(Context context, int resId, boolean cancelAble) {
        // The dialog is shown before it is returned; the caller must dismiss it.
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setCancelable(cancelAble);
        dialog.show(context.getString(resId));
        return dialog;
    }

    /**
     * showLoadingDialog needs this set first, while dismissLoadingDialog accepts null.
     */
    LoadingDialog loadingDialog;


    protected void showLoadingDialog(String content) {
        loadingDialog.show(content);
    }

    public void dismissLoadingDialog(){
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
    }
}

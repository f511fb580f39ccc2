/*
 * Lets the user preview and save an app text size step. initViews captures the unscaled pixel
 * sizes of the preview texts and the title bar. loadTextSize then reads the saved step, scales
 * those sizes and sets up a five-tick slider whose changes rescale them live. Saving goes through
 * showExitDialog, which stores the slider index under switch_text_size_index. The dialog also
 * opens on back when the index differs from the loaded one, and getResources forces the default
 * configuration so system font scaling does not add to these sizes.
 */
package britenex.anxious.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import britenex.anxious.R;
import britenex.anxious.base.BaseActivity;
import britenex.anxious.dialog.FontWarnDialog;
import britenex.anxious.utils.Common;
import britenex.anxious.utils.SpUtil;
import britenex.anxious.view.fontsliderbar.FontSliderBar;

import com.example.common.utils.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * The type Font adjustment.
 */
public class FontAdjustment extends BaseActivity {
    protected static String TAG = "FontAdjustment";

    /**
     * The Default index.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * The Slider.
     */
    FontSliderBar slider;

    /**
     * Index loaded at start; onBackPressed compares the slider with it to tell whether anything
     * changed.
     */
    private int currentIndex = 0;

    private TextView previewTitleText;
    private TextView subtitleText;
    private TextView bodyText;
    /**
     * Unscaled sizes in pixels, read once in initViews. Every scale is applied to these, so moving
     * the slider back and forth never compounds.
     */
    private float baseTitleSize;
    private float baseBarTitleSize;
    private float baseSubtitleSize;
    private float baseBodySize;
    private float baseButtonSize;

    private void loadTextSize() {
        // A missing value gives DEFAULT_INDEX, the smallest step.
        currentIndex = SpUtil.getInt("switch_text_size_index", DEFAULT_INDEX);
        Log.d(TAG, "字体大小设置: " + currentIndex);
        applyFontScale(currentIndex);
        // Five ticks give indices 0 to 4, which applyFontScale maps to scales from 1.00 to 1.28.
        slider
            .setTickCount(5)
            .setNormalCount(0)
            .setTickHeight(ScreenUtils.dp2px(this, 15))
            .setBarColor(getResources().getColor(R.color.font_slider_bar))
            .setTextColor(getResources().getColor(R.color.font_slider_text))
            .setTextPadding(ScreenUtils.dp2px(this, 10))
            .setTextSize(ScreenUtils.dp2px(this, 14))
            .setThumbRadius(ScreenUtils.dp2px(this, 10))
            .setThumbColorNormal(getResources().getColor(R.color.font_slider_thumb))
            .setThumbColorPressed(getResources().getColor(R.color.font_slider_thumb))
            .setOnSliderBarChangeListener((slideBar, thumbIndex) -> {
                try {
                    applyFontScale(thumbIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            })
            .setThumbIndex(currentIndex)
            .withAnimation(false)
            .applay();
    }

    private void initViews() {
        slider = findViewById(R.id.font_slider_bar);
        setTitleText(getResources().getString(R.string.font_adjustment_title));
        setRightText("保存",12);
        getRightText().setBackgroundResource(R.drawable.font_save_background);
        getRightText().setPadding(ScreenUtils.dp2px(this, 29), ScreenUtils.dp2px(this, 5), ScreenUtils.dp2px(this, 29), ScreenUtils.dp2px(this, 5));
        previewTitleText = findViewById(R.id.font_preview_title);
        subtitleText = findViewById(R.id.font_preview_subtitle);
        bodyText = findViewById(R.id.font_preview_body);
        // These reads must come before any applyFontScale call, which is why onCreate calls
        // initViews before loadTextSize.
        baseTitleSize = previewTitleText.getTextSize();
        baseSubtitleSize = subtitleText.getTextSize();
        baseBodySize = bodyText.getTextSize();
        baseButtonSize = getRightText().getTextSize();
        baseBarTitleSize = getTitleText().getTextSize();
        setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
    }

    private void showExitDialog() {
        FontWarnDialog dialog = new FontWarnDialog(this);
        dialog.setPrimaryVisible(true);
        dialog.setSecondaryVisible(true);
        dialog.setSecondaryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存设置值
                saveTextSize();
                // The index is saved before the analytics call and finishAll run.
                MobclickAgent.onKillProcess(FontAdjustment.this);
                finishAll();
            }
        });
        dialog.setSecondaryText("确定");
        dialog.setPrimaryText("取消设置");
        // Cancelling closes without saving, so the stored index stays as it was.
        dialog.setPrimaryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    private void saveTextSize(){
        Log.d(TAG, "字体大小调整" + slider.getCurrentIndex());
        SpUtil.edit().putInt("switch_text_size_index", slider.getCurrentIndex()).commit();
    }

    private void applyFontScale(int index) {
        // Each step adds 7%: index 2 gives 1 + 2 × 0.07 = 1.14, so a 42 px base body size becomes
        // 47.88 px. The result is converted to sp because setTextSize with one argument takes sp.
        float fontScale = 1 + (index + DEFAULT_INDEX) * 0.07f;
        bodyText.setTextSize(ScreenUtils.px2sp(this, baseBodySize * fontScale));
        subtitleText.setTextSize(ScreenUtils.px2sp(this, baseSubtitleSize * fontScale));
        previewTitleText.setTextSize(ScreenUtils.px2sp(this, baseTitleSize * fontScale));
        getTitleText().setTextSize(ScreenUtils.px2sp(this, baseBarTitleSize * fontScale));
        getRightText().setTextSize(ScreenUtils.px2sp(this, baseButtonSize * fontScale));
    }

    @Override
    public Resources getResources() {
        // Resets the configuration to defaults on every call, which sets the font scale to 1, so
        // the sizes read and set here are not also scaled by the system font setting.
        Resources resources = super.getResources();
        Configuration newConfig = new Configuration();
        newConfig.setToDefaults();//设置默认
        resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public void onBackPressed() {
        // Asks only when the slider has moved off the loaded index; otherwise back leaves without
        // a prompt.
        if (slider != null && slider.getCurrentIndex() != currentIndex) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Common.initWindow(this);
        setContentView(R.layout.activity_font_adjustment);
        initViews();
        loadTextSize();
    }
}

/*
 * Shows a centered dialog with two text buttons whose labels, visibility and click handlers are
 * stored by setters. These values are applied only once, when onCreate calls initView, so every
 * setter must run before the first show. Both buttons start hidden, because the visibility flags
 * default to false. A button with no listener supplied simply dismisses the dialog.
 */
package britenex.anxious.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import britenex.anxious.R;

import com.example.common.utils.ScreenUtils;

public class FontWarnDialog extends Dialog {
    private TextView btnConfirm;
    private TextView btnCancel;
    private String primaryText;
    private String secondaryText;
    private View.OnClickListener rightClick;
    private boolean isConfirmVisible;
    private boolean isCancelVisible;

    private View.OnClickListener leftClick;


    public FontWarnDialog(@NonNull Context context) {
        super(context, R.style.in);
    }

    /**
     * Applies the primary settings to the zs view and the secondary settings to the As view. A
     * supplied listener replaces the default dismiss, so it has to close the dialog itself if that
     * is wanted.
     */
    private void initView() {
        btnConfirm = findViewById(R.id.zs);
        btnCancel = findViewById(R.id.As);


        btnConfirm.setText(primaryText);
        if (isConfirmVisible) {
            btnConfirm.setVisibility(View.VISIBLE);
        } else {
            btnConfirm.setVisibility(View.GONE);
        }
        btnCancel.setText(secondaryText);
        if (isCancelVisible) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }
        if (leftClick != null) {
            btnConfirm.setOnClickListener(leftClick);
        } else {
            btnConfirm.setOnClickListener(view -> dismiss());
        }

        if (rightClick != null) {
            btnCancel.setOnClickListener(rightClick);
        } else {
            btnCancel.setOnClickListener(view -> dismiss());
        }
    }

    public void setPrimaryText(String btnConfirmText) {
        this.primaryText = btnConfirmText;
    }

    public void setSecondaryText(String btnCancelText) {
        this.secondaryText = btnCancelText;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The layout gets full width and wrapped height. It must be set before initView, whose
        // findViewById lookups search this content view.
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.Oa, null, false), params);
        initView();
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        // Width is four fifths of the screen, e.g. 864 px on a 1080 px wide screen. The decor
        // view's padding is cleared so no inset narrows that width.
        attributes.width = ScreenUtils.getScreenWidth(getContext()) * 4 / 5;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(attributes);
    }

    public boolean isPrimaryVisible() {
        return isConfirmVisible;
    }

    public void setSecondaryVisible(boolean secondaryVisible) {
        isCancelVisible = secondaryVisible;
    }

    public void setPrimaryVisible(boolean primaryVisible) {
        isConfirmVisible = primaryVisible;
    }

    public boolean isSecondaryVisible() {
        return isCancelVisible;
    }

    /**
     * Becomes the primary button's handler in initView. It has no effect once the dialog has been
     * created.
     */
    public void setPrimaryClickListener(View.OnClickListener leftClick) {
        this.leftClick = leftClick;
    }

    /**
     * Becomes the secondary button's handler in initView, with the same timing rule as the primary
     * listener.
     */
    public void setSecondaryClickListener(View.OnClickListener rightClick) {
        this.rightClick = rightClick;
    }
}

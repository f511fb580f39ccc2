package britenex.anxious.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import britenex.anxious.R;

import com.example.common.utils.ScreenUtils;

/**
 * Centred notice from the "Me" page: a message, a confirm button and, unless single-button, a
 * cancel button. Texts and listener are read in onCreate, so set them before the first show.
 */
public class UserCenterWarnDialog extends Dialog {
    private String message;
    private String confirmText;
    private boolean singleButton;
    private View.OnClickListener confirmListener;

    public UserCenterWarnDialog(@NonNull Context context) {
        super(context, R.style.De);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setSingleButton(boolean singleButton) {
        this.singleButton = singleButton;
    }

    /**
     * Replaces the default dismiss of the confirm button, so the listener dismisses if needed.
     */
    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_center_warn);
        TextView messageView = findViewById(R.id.user_warn_message);
        TextView confirm = findViewById(R.id.user_warn_confirm);
        TextView cancel = findViewById(R.id.user_warn_cancel);
        messageView.setText(message);
        if (confirmText != null) {
            confirm.setText(confirmText);
        }
        confirm.setOnClickListener(confirmListener != null ? confirmListener : v -> dismiss());
        cancel.setVisibility(singleButton ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(v -> dismiss());
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ScreenUtils.dp2px(getContext(), 280);
        getWindow().setAttributes(lp);
    }
}

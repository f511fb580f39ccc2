/*
 * Centered message dialog whose text and optional extra close control are read from fields in
 * onCreate. setMessage and setCloseVisible take effect only when called before the first show.
 * Back presses and outside taps also cancel it.
 */
package britenex.anxious.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import britenex.anxious.R;

import com.example.common.utils.ScreenUtils;

public class TipDialog extends Dialog {
    private String message;

    private boolean closeVisible = false;

    public TipDialog(@NonNull Context context) {
        super(context, R.style.De);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.Hd, null);
        // The td view always dismisses the dialog. The pq view is a second close control, shown
        // only when closeVisible is true and hidden by default.
        View iv_close = view.findViewById(R.id.td);
        TextView msg = view.findViewById(R.id.oq);
        msg.setText(message);
        iv_close.setOnClickListener(v -> {
            dismiss();
        });
        View ll_cancel = view.findViewById(R.id.pq);
        ll_cancel.setVisibility(closeVisible ? View.VISIBLE : View.GONE);
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Four fifths of the screen width with content height, centered.
        attributes.width = ScreenUtils.getScreenWidth(getContext()) * 4 / 5;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        window.setGravity(Gravity.CENTER);
        getWindow().setAttributes(attributes);
    }

    public void setCloseVisible(boolean closeVisible) {
        this.closeVisible = closeVisible;
    }
}

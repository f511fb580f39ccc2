/*
 * Shows a bottom notice, with a message text and one button, that the user cannot cancel. Back and
 * outside taps are disabled, so the button, routed through onClick, is the only user control that
 * closes it.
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

public class BedtimeWarnDialog extends Dialog implements View.OnClickListener {

    private OnMineDismissListener dismissListener;

    private TextView messageText;
    private TextView confirmButton;

    public static final String TAG = "BedtimeWarnDialog";
    public static final String BACK_HOME = "返回首页";
    public static final String RELAX_TRAINING = "放松训练";
    public static final String PAT_TO_SLEEP = "轻拍哄睡";

    public BedtimeWarnDialog(@NonNull Context context) {
        super(context, R.style.De);
    }



    public void setDismissListener(OnMineDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Dispatches by view id. Only the view with id R.id.id dismisses; clicks from other ids do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ca, null);
        setContentView(view);
        messageText = view.findViewById(R.id.Ye);
        confirmButton = view.findViewById(R.id.id);
        // The button is wired through the same onClick that this class implements, so every close
        // goes through its id check.
        confirmButton.setOnClickListener(this::onClick);
        setCanceledOnTouchOutside(false);
        // Neither back nor an outside tap closes the dialog.
        setCancelable(false);


    }

    @Override
    public void show() {
        super.show();
        /*底部*/
        Window window = getWindow();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Stretches across the window width with content height, pinned to the bottom edge.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        getWindow().setAttributes(lp);
    }

    /**
     * Receives the dialog as a plain Dialog, with the same shape as the listener in BedtimeDialog.
     */
    public interface OnMineDismissListener {
        void onDismissed(Dialog dialog);
    }
}

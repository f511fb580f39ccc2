/*
 * Builds its whole view in code, without a layout resource: a vertical, centered box holding a
 * spinner above one line of text, on a rounded, translucent black background, with every size
 * scaled by screen density. The dialog cannot be cancelled by back or an outside touch, so its
 * owner must dismiss it.
 */
package com.example.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal spinner with a message.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 20 dp in pixels: a density of 2.0 gives 40 px.
        int pad = (int) (20 * density);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(10 * density);
        layout.setBackground(bg);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setPadding(0, (int) (10 * density), 0, 0);
        layout.addView(messageView);
        setContentView(layout);
        setCancelable(false);
        if (getWindow() != null) {
            // Clears the window's own background so only the rounded box shows.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public void show(String message) {
        messageView.setText(message);
        // A null or empty message hides the text, so no blank gap sits under the spinner.
        messageView.setVisibility(message == null || message.isEmpty() ? TextView.GONE : TextView.VISIBLE);
        show();
    }
}

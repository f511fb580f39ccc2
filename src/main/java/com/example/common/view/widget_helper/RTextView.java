/*
 * Gives a TextView a background with 4dp rounded corners, owned by its inner Helper;
 * setBackgroundColor recolours that one drawable and installs it as the view's background.
 */
package com.example.common.view.widget_helper;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView with a rounded, solid background that a helper recolours.
 */
public class RTextView extends AppCompatTextView {
    private final Helper helper;

    public RTextView(Context context) {
        this(context, null);
    }

    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new Helper();
    }

    public Helper getHelper() {
        return helper;
    }

    public class Helper {
        private final GradientDrawable background = new GradientDrawable();

        Helper() {
            background.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        }

        public void setBackgroundColor(int color) {
            background.setColor(color);
            // The rounded drawable becomes the background only on the first call here; until then
            // the view keeps its own background.
            setBackground(background);
        }
    }
}

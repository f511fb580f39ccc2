/*
 * Stand-in for RollingTextView (com.yy.mobile:rollingtextview), which Maven Central does not
 * serve: a text view whose changed characters roll into place, with only the members this app
 * calls.
 */
package com.yy.mobile.rollingtextview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Shows one line of text, centred. setText rolls every character that differs from the old
 * text: the old one moves up and out while the new one comes up from below. Reads
 * android:textSize and android:textColor from XML.
 */
public class RollingTextView extends View {
    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private CharSequence oldText = "";
    private CharSequence text = "";
    private float progress = 1f;

    public RollingTextView(Context context) {
        this(context, null);
    }

    public RollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = 16 * getResources().getDisplayMetrics().scaledDensity;
        int textColor = Color.WHITE;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            textSize = a.getDimension(0, textSize);
            textColor = a.getColor(1, textColor);
            a.recycle();
        }
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(anim -> {
            progress = (float) anim.getAnimatedValue();
            invalidate();
        });
    }

    public void setText(CharSequence newText) {
        if (newText == null) {
            newText = "";
        }
        if (newText.toString().contentEquals(text)) {
            return;
        }
        animator.cancel();
        oldText = text;
        text = newText;
        progress = 0f;
        if (oldText.length() == 0) {
            progress = 1f;
            requestLayout();
            invalidate();
            return;
        }
        if (oldText.length() != text.length()) {
            requestLayout();
        }
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.end();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int width = (int) Math.ceil(Math.max(paint.measureText(text.toString()),
                paint.measureText(oldText.toString()))) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float baseline = getPaddingTop()
                + (getHeight() - getPaddingTop() - getPaddingBottom() - lineHeight) / 2 - fm.ascent;
        String newStr = text.toString();
        String oldStr = oldText.toString();
        float x = (getWidth() - paint.measureText(newStr)) / 2;
        int save = canvas.save();
        canvas.clipRect(0, getPaddingTop(), getWidth(), getHeight() - getPaddingBottom());
        for (int i = 0; i < newStr.length(); i++) {
            String ch = String.valueOf(newStr.charAt(i));
            float w = paint.measureText(ch);
            boolean rolling = progress < 1f && (oldStr.length() != newStr.length()
                    || oldStr.charAt(i) != newStr.charAt(i));
            if (!rolling) {
                canvas.drawText(ch, x, baseline, paint);
            } else {
                if (i < oldStr.length()) {
                    canvas.drawText(String.valueOf(oldStr.charAt(i)), x, baseline - progress * lineHeight, paint);
                }
                canvas.drawText(ch, x, baseline + (1 - progress) * lineHeight, paint);
            }
            x += w;
        }
        canvas.restoreToCount(save);
    }
}

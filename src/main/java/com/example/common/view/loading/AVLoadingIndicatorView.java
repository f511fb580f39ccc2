/*
 * Draws eight dots on a ring with a brightness that runs round them: a repeating one-second linear
 * animator moves a phase from 0 to 8, its listener stores it and invalidates, and onDraw fades
 * each dot by how far the phase has passed it. hide() and detaching cancel the animator so the
 * view stops redrawing.
 */
package com.example.common.view.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A loading indicator: a ring of dots whose brightness runs round. show() makes it visible and
 * animates it, hide() stops and hides it.
 */
public class AVLoadingIndicatorView extends View {
    private static final int DOTS = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, DOTS);
    private float phase;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
    }

    public void show() {
        setVisibility(VISIBLE);
        // Without this check a second show() would restart the animator and snap the phase back to
        // 0.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void hide() {
        animator.cancel();
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 40dp square; resolveSize keeps that unless the parent's spec is exact or
        // smaller.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        float dot = radius / 5f;
        float ring = radius - dot;
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            // Distance in dots from dot i back to the phase, wrapped into [0, 8); adding DOTS
            // keeps the left operand non-negative. With phase 2.5, dot 2 gets 0.5 and dot 3 gets
            // 7.5.
            float behind = (phase - i + DOTS) % DOTS;
            // Alpha falls from 255 at the phase towards 51 just behind it: in the example above
            // dot 2 gets 242 and dot 3 gets 63.
            paint.setAlpha((int) (255 * (1f - behind / DOTS * 0.8f)));
            canvas.drawCircle(cx + (float) (ring * Math.cos(angle)),
                    cy + (float) (ring * Math.sin(angle)), dot, paint);
        }
    }
}

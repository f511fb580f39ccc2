/*
 * Stand-in for the Unity engine's game screen (the ball game behind Common.openGame). The real app
 * hosts a Unity player here; this plain activity draws a small relaxing ball game instead: a ball
 * that glides after the finger.
 */
package britenex.anxious.unity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UnityPlayerActivity extends Activity {
    public static final String EXTRA_LANDSCAPE = "game_landscape";
    public static final String EXTRA_GAME_TYPE = "game_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra defaults to false, so only callers that set it get landscape.
        if (getIntent().getBooleanExtra(EXTRA_LANDSCAPE, false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.rgb(24, 32, 64));
        // Added before the close label, so the label is drawn above the ball view and takes taps
        // in the top-right corner first.
        root.addView(new BallView(this));
        TextView close = new TextView(this);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setTextSize(16);
        // 16 dp in pixels: at a density of 2.0 this is 32 px on each side, which enlarges the tap
        // area.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        close.setPadding(pad, pad, pad, pad);
        close.setOnClickListener(v -> finish());
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
    }

    /** A soft ball that moves a step towards the last touch point on every frame. */
    static class BallView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * x below zero marks a ball not yet placed; onDraw centres it on the first frame, once the
         * view has a size.
         */
        private float x = -1, y = -1, targetX, targetY;

        BallView(Context context) {
            super(context);
            paint.setColor(Color.rgb(120, 180, 255));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            targetX = event.getX();
            targetY = event.getY();
            // Every touch event, moves included, only sets a new target; the ball steps towards it
            // in onDraw. Returning true keeps the rest of the gesture coming to this view.
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (x < 0) {
                x = targetX = getWidth() / 2f;
                y = targetY = getHeight() / 2f;
            }
            // Each frame covers 15% of the remaining distance: from 100 px away the ball moves 15
            // px, then 12.75 px, so it eases in.
            x += (targetX - x) * 0.15f;
            y += (targetY - y) * 0.15f;
            // The radius is a tenth of the shorter side: a 1080 by 1920 view gives 108 px.
            canvas.drawCircle(x, y, Math.min(getWidth(), getHeight()) / 10f, paint);
            // Redrawing stops once both gaps are within half a pixel, and the next touch starts it
            // again.
            if (Math.abs(targetX - x) > 0.5f || Math.abs(targetY - y) > 0.5f) {
                postInvalidateOnAnimation();
            }
        }
    }
}

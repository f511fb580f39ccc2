/*
 * Draws a progress ring sized to the view's shorter side and centred in it. setValue and
 * setMaxValue keep 0 <= value <= maxValue and redraw, and onDraw turns their ratio into a sweep
 * angle.
 */
package britenex.anxious.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circular progress ring: a faint full track and an arc for value / maxValue, starting at
 * twelve o'clock and running clockwise.
 */
public class BedTimeTimeView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int value;
    private int maxValue = 100;

    public BedTimeTimeView(Context context) {
        this(context, null);
    }

    public BedTimeTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 6 dp in pixels, and the track and the arc share it so they line up.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#33FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    public int getProgress() {
        return value;
    }

    /**
     * Sets the progress, kept within 0..maxValue.
     */
    public void setValue(int value) {
        this.value = Math.max(0, Math.min(value, maxValue));
        invalidate();
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = Math.max(0, maxValue);
        // Lowering the maximum pulls the value down with it, so the arc cannot sweep past a full
        // circle.
        if (value > this.maxValue) {
            value = this.maxValue;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        // A stroke is centred on its path, so the square is inset by half the stroke on every
        // side; otherwise the ring would be cut off at the view's edges.
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        if (maxValue > 0 && value > 0) {
            // The sweep is 360 * value / maxValue, so value 30 of 120 gives 90 degrees, a quarter
            // ring starting at the top.
            canvas.drawArc(oval, -90, 360f * value / maxValue, false, progressPaint);
        }
    }
}
